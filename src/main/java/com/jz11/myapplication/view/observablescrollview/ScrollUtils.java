/*
 * Builds ARGB colours with a chosen alpha.
 */
package com.jz11.myapplication.view.observablescrollview;

public class ScrollUtils {

    /**
     * baseColor's RGB with the alpha given as 0..1, e.g. 0.5 gives alpha 127.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int alphaBits = (int) (alpha * 255) << 24;
        // The mask drops baseColor's own alpha before the new one is set.
        return alphaBits | (baseColor & 0x00ffffff);
    }
}
