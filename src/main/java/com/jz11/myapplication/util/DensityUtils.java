/*
 * Converts dp to pixels by density. Example: 20 dp at density 2.0 gives 40 px, and 0.5 dp at 1.5
 * gives 1 px.
 */
package com.jz11.myapplication.util;

import android.content.Context;

/**
 * dp to pixel conversion by the screen density, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds halves up for positive values.
        return (int) (dp * density + 0.5f);
    }
}
