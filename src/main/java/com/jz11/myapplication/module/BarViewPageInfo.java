/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.jz11.myapplication.module;

public class BarViewPageInfo {
}
