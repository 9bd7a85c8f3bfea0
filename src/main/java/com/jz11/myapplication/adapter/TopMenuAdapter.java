/*
 * Feeds TopMsgMenuItem entries to BaseItemAdapter using the single layout top_popmenu_common_item
 * and one view type. The count, item lookup and item ids all come from the list given to the
 * constructor.
 */
package com.jz11.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.jz11.client.R;
import com.jz11.myapplication.module.TopMsgMenuItem;

import java.util.ArrayList;
import java.util.List;

public class TopMenuAdapter extends BaseItemAdapter {
    /**
     * Replaced in the constructor by the caller's list, so it may be null afterwards.
     */
    public List<TopMsgMenuItem> menuItems = new ArrayList<TopMsgMenuItem>();

    /**
     * One layout id, so one view type. The items list is held by reference, not copied.
     */
    public TopMenuAdapter(Context context, List<TopMsgMenuItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Clears any layout ids set by the base class, so this adapter registers exactly one
        // layout.
        layoutIds.clear();
        layoutIds.add(R.layout.top_popmenu_common_item);
        menuItems.clear();
        menuItems = items;
    }


    @Override
    public int getCount() {
        if (menuItems != null) {
            return menuItems.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        if (menuItems == null || position < 0 || position >= menuItems.size()) {
            return null;
        }

        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, matching the single registered layout.
        return 0;
    }
}
