/*
 * Callbacks an ObservableScrollView calls from its scroll and touch handling.
 */
package com.jz11.myapplication.view.observablescrollview;

/**
 * Told of the scrolling and touches of an ObservableScrollView.
 */
public interface ScrollViewCallbacks {

    /**
     * @param scrollY     the new vertical scroll offset
     * @param firstScroll true for the first scroll after a touch went down
     * @param dragging    true while a finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called on every touch down, before the view itself handles the event.
     */
    void onDownMotionEvent();

    /**
     * The empty default bodies let implementers leave these two methods out.
     */
    default void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    default void onScrollStateChanged(ScrollState scrollState) {
    }
}
