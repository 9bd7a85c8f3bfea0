/*
 * Tracks touch state in dispatchTouchEvent and passes it, with each scroll offset from
 * onScrollChanged, to one callbacks object that may be null. The two flags are shared between
 * these paths: ACTION_DOWN sets both, the first scroll report clears firstScroll, and the end of
 * the touch clears dragging.
 */
package com.jz11.myapplication.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll offset and the start of each touch gesture to its
 * ScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewCallbacks callbacks;
    /**
     * False until the first touch, so scrolls made before any touch report false.
     */
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(t, firstScroll, dragging);
        }
        // Cleared even when there are no callbacks, so only the first scroll after a down reports
        // true.
        firstScroll = false;
    }

    /**
     * Watched here rather than in onTouchEvent, so touches that a child takes are seen too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = true;
                dragging = true;
                if (callbacks != null) {
                    callbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
