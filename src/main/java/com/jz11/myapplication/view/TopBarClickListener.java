/*
 * Implementers supply both methods, so one listener handles both sides of the bar.
 */
package com.jz11.myapplication.view;

/**
 * Told of taps on CommonTopBar's left side (image or text) and right text.
 */
public interface TopBarClickListener {

    void onLeftClick();

    void onRightClick();
}
