package com.jz11.myapplication.view;

/**
 * Held by CommonTopBar for its middle part; the bar calls nothing on it.
 */
public interface TopBarMidClickListener {
}
