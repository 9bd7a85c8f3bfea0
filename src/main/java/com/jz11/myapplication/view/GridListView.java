/*
 * Lets a GridView grow to the height of all its rows. onMeasure replaces the parent's height spec
 * with AT_MOST Integer.MAX_VALUE >> 2, which is the largest size that still fits beside
 * MeasureSpec's two mode bits.
 */
package com.jz11.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView measured at the full height of all its rows, for use inside a ScrollView.
 */
public class GridListView extends GridView {

    public GridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
