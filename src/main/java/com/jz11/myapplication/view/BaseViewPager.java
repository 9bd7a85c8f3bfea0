/*
 * Extends the support ViewPager with a flag that, when false, stops the pager from intercepting
 * touch events from its children, so a drag that starts on a child is not taken over as a page
 * swipe.
 */
package com.jz11.myapplication.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

    /**
     * Defaults to true, which keeps ViewPager's normal interception.
     */
    private boolean scrollable = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollable){
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

}
