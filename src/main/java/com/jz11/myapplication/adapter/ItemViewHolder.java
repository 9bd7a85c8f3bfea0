/*
 * Holds a row's views and the ids they were found under, in two parallel lists, and bind copies
 * values from the item's mMap into them by position. A TextView gets the value's toString, and a
 * plain ImageView with an Integer value gets it as its background resource. Other views, and
 * string image values, are left unchanged. A failure on one view is printed and the loop moves on.
 */
package com.jz11.myapplication.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.jz11.myapplication.module.BaseViewItem;
import com.jz11.myapplication.view.CircleImageView;

import java.util.ArrayList;

public class ItemViewHolder {
    /**
     * views[i] was found under viewIds[i]; the adapter's getView fills both lists together.
     */
    ArrayList<Object>  views = new ArrayList<Object>();
    ArrayList<Integer>  viewIds = new ArrayList<Integer>();
    public BaseItemAdapter adapter = null;
    public boolean        selected = false;
    public int            itemState = 0;

    public boolean bind(BaseViewItem data, BaseItemAdapter adapter) {
	// update data to views
	this.adapter = adapter; //bind adapter
	int index = 0;

	for (Object v : views) // bind to views
	{
	    if (v == null);
	    else
		try {

		    int viewId = viewIds.get(index);
		    Object val = data.mMap.get(viewId);
		    // An exact class match, so TextView subclasses are skipped here; a null value throws
		    // in toString and is caught below.
		    if (v.getClass().equals(TextView.class)) {
			((TextView) v).setText(val.toString());

		    } else if (v.getClass().equals(ImageView.class) && val != null) {
			if (val.getClass().equals(Integer.class)) {
			    ((ImageView) v).setBackgroundResource((Integer) val);
			} else if (val.getClass().equals(String.class) && ((String) val).trim().contains("http")) {
			    // image URLs are only checked here, not loaded
			    if (!((String) val).trim().equals(""));
			}
		    } else if ((v.getClass().equals(ImageView.class) || v.getClass().equals(CircleImageView.class))
			    && val != null && !((String) val).trim().isEmpty()) {
			((String) val).trim().contains("http");
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}
	    // The index advances even for null views or failures, which keeps it aligned with viewIds.
	    index++;
	}

	// Always returns true, whatever happened to the individual views.
	return true;

    }

}
