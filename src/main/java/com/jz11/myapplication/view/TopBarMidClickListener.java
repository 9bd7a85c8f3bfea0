package com.jz11.myapplication.view;

/**
 * Listener for the middle part of CommonTopBar.
 */
public interface TopBarMidClickListener {
}
