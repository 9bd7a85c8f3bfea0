/*
 * A list adapter that inflates one of several row layouts, chosen by view type, and passes each
 * row's views to an ItemViewHolder to fill. For a new row, getView takes the layout from layoutIds
 * using getItemViewType. It then looks up every id that is a key of the item's mMap and records
 * each view it finds, with its id, in matching order on the holder. That holder is stored as the
 * row tag, and recycled rows read it back. Subclasses must supply getCount and getItem, which here
 * return 0 and null, and must set inflater before getView runs.
 */
package com.jz11.myapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.jz11.myapplication.module.BaseViewItem;

import java.util.ArrayList;

/**
 * 支持如下几个功能
 * 支持多个view item, view 映射
 * 支持扩展不同view viewHolder
 *
 * 此类只支持 item 显示，其它的动作可以通过从写 ItemViewHolder 来实现
 */
public class BaseItemAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<Integer> layoutIds = new ArrayList<Integer>();
    public Context context = null;//可以由外部设置
    public ListView listView = null;
    public GridView gridView = null;
    public String label = "";//可以由外部设置
    /**
     * Holders read this through getOnSelItemListener to report button actions on a row.
     */
    private OnItemSelectListener onSelItemListener = null;
    //item 状态, 由外部设置
    public int itemState = 0;
    //item 是否支持多选
    public boolean multiSelect = false;

    public OnItemSelectListener getOnSelItemListener() {
	return onSelItemListener;
    }

    public void setListView(ListView listView) {
	this.listView = listView;
    }

    @Override
    public int getCount() {
	return 0;
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public int getItemViewType(int position) {
	return super.getItemViewType(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// The type indexes layoutIds, so the default type 0 picks the first layout id.
	int type = getItemViewType(position);
	BaseViewItem data = (BaseViewItem) getItem(position);
	ItemViewHolder viewHolder = null;
	View view = null;
	if (convertView == null) {
	    viewHolder = new ItemViewHolder();
	    // itemState is copied only when the holder is created, so a recycled row keeps the state
	    // it had when it was first built.
	    viewHolder.itemState = itemState;
	    view = inflater.inflate(layoutIds.get(type), null);
	    // When the item has no mMap, no tag is set, so a later reuse of this view reads a null
	    // holder and skips bind.
	    if (data.mMap != null && view != null) {
		// Views and ids are added together, so index i in views always matches index i in viewIds,
		// which is the pairing bind relies on.
		for (int resId : data.mMap.keySet()) {
		    View v = view.findViewById(resId);
		    if (v != null) {
			viewHolder.views.add(v);
			viewHolder.viewIds.add(resId);
		    }
		}
		view.setTag(viewHolder);
	    }

	} else {
	    view = convertView;
	    viewHolder = (ItemViewHolder) view.getTag();
	}
	if (viewHolder != null)
	    viewHolder.bind(data, this);

	return view;
    }

    @Override
    public int getViewTypeCount() {
	// The count is never below 1: with no layouts it reports 1, and with two layout ids it reports
	// 2.
	return layoutIds.size() == 0 ? 1 : layoutIds.size();
    }

    public void setmOnSelItemListener(OnItemSelectListener onSelItemListener) {
	this.onSelItemListener = onSelItemListener;
    }

    public interface OnItemSelectListener {

	void onItemSelected(int actionIndex, Object data, Object subData);

    }
}
