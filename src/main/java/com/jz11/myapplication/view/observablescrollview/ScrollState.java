package com.jz11.myapplication.view.observablescrollview;

/**
 * Direction of a finished touch gesture: UP when the content moved up (scrollY grew), DOWN when
 * it moved back, STOP when it did not move.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
