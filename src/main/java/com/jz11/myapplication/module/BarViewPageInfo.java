package com.jz11.myapplication.module;

/**
 * Only named as an element type; no code reads a field of it.
 */
public class BarViewPageInfo {
}
