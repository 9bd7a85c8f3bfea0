/*
 * Shows a drop-down list menu below a clicked view and reports item taps. init must run first: it
 * inflates top_right_popmenu, creates a focusable PopupWindow of the given size that closes on
 * outside touches, and wires the list's click handler. showMenu then installs an adapter and opens
 * the window under the anchor. A tap passes the item's type, position and the item itself to the
 * registered listener and dismisses the popup.
 */
package com.jz11.myapplication.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jz11.client.R;
import com.jz11.myapplication.module.BaseViewItem;

public class TopMenuPopup {

    private OnMenuItemClickListener listener;
    private ListView listView;
    private View anchorView;
    private PopupWindow popupWindow;
    private Context context;

    public TopMenuPopup(Context context) {
        this.context = context;
    }

    @SuppressLint("InflateParams")
    public void init(View clickView, int layout_width, int layout_height) {
        // On a null context or view the method logs and returns, leaving listView and popupWindow
        // null, so a later showMenu call would fail.
        if (context == null || clickView == null) {
            Log.e("TopMenuUtils", "initPopWindow-->param err");
            return;
        }
        anchorView = clickView;
        // 实例化布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.top_right_popmenu, null);
        // 实例化 PopWindow 对象
        popupWindow = new PopupWindow(contentView, layout_width, layout_height);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景
        popupWindow.setBackgroundDrawable(dw);
        // 获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 点击周围空白的区域 dismiss
        popupWindow.setOutsideTouchable(true);
        //实例化listview
        listView = contentView.findViewById(R.id.popList);
        // Single choice mode lets the list mark the tapped row as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Replaces the adapter on each call, so one popup can show different menus. It needs a prior
     * successful init, since listView, popupWindow and anchorView are set only there.
     */
    public void showMenu(BaseAdapter adapter) {
        if (adapter == null) {
            Log.e("TopMenuUtils", "ShowPopMenu-->param err");
            return;
        }
        // 下拉式 弹出 pop menu
        listView.setAdapter(adapter);

        popupWindow.showAsDropDown(anchorView);
    }

    //菜单点击事件监听
    public void setOnMenuItemClickListener(
            OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemClickListener {

        public void onMenuItemClick(int menuType, int position, Object obj);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * init attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Every adapter item must be a BaseViewItem, or this cast throws. The type passed on
            // is the item's Type field, which stays 0 unless setType was called.
            BaseViewItem item = (BaseViewItem) parent.getAdapter().getItem(position);
            if (item != null) {

                int itemType = item.getType();
                if (listener != null) {
                    listener.onMenuItemClick(itemType, position, item);
                }
            }

            // Runs even when the item is null or no listener is set, so any tap closes the menu.
            popupWindow.dismiss();
        }
    };

}
