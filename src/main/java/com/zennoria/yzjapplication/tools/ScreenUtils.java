/*
 * Reads the system status bar height resource by name and returns it in pixels.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;

/** Screen measures. */
public class ScreenUtils {

    /** Height of the status bar in pixels, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 for an unknown name, which the check below turns into a height
        // of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
