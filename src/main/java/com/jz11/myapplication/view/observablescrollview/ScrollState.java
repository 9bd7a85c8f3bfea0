/*
 * Three values a scroll gesture can have: stopped, up or down.
 */
package com.jz11.myapplication.view.observablescrollview;

/**
 * Direction of a scroll gesture.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
