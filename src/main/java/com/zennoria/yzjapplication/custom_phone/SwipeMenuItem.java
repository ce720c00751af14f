/*
 * Plain settings holder that SwipeMenuListView reads when it builds one button view.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a list row's swipe menu. */
public class SwipeMenuItem {
    final Context context;
    String title;
    /**
     * Passed to TextView.setTextSize, so it is in scaled pixels.
     */
    int titleSize;
    int titleColor;
    /**
     * A nonzero drawable resource id makes the button an image, and title, titleSize and
     * titleColor are then ignored.
     */
    int icon;
    Drawable background;
    /**
     * Button width in pixels, used as a LinearLayout width with no weight, so a width left at 0
     * gives a zero-width button.
     */
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
