package com.baoyz.swipemenulistview;

/**
 * Stands in for SwipeMenuCreator of the SwipeMenuListView library: fills the menu of each new row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
