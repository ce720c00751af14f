/*
 * Tilts ViewPager pages by up to 20 degrees as they slide. A page moving out to the left turns
 * about its bottom-right corner, a page coming in from the right turns about its bottom-left
 * corner, and pages a full page or more away are reset to no rotation.
 */
package com.zennoria.yzjapplication.custom;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewpager左右滑动实现旋转效果
 */
public class MyPageTransformer implements ViewPager.PageTransformer {
    private float rotation;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            ViewCompat.setRotation(page, 0);
        } else if (position < 0) {
            // Example: position -0.5 gives -10 degrees, -1 gives -20, and 0 gives no tilt.
            rotation = 20 * position;
            ViewCompat.setPivotX(page, page.getMeasuredWidth());
            ViewCompat.setPivotY(page, page.getMeasuredHeight());
            ViewCompat.setRotation(page, rotation);
        } else if (position < 1) {
            // Example: position 0.5 gives 10 degrees about the bottom-left corner.
            rotation = 20 * position;
            ViewCompat.setPivotX(page, 0f);
            ViewCompat.setPivotY(page, page.getMeasuredHeight());
            ViewCompat.setRotation(page, rotation);
        } else {
            ViewCompat.setRotation(page, 0);
        }
    }
}
