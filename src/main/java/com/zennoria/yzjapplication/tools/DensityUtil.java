/*
 * Converts between dp and px with the display density, rounding to the nearest whole value.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;

/** Converts between dp and pixels with the screen's density. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: at density 2.75, 10 dp is 27.5 + 0.5, cast to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
