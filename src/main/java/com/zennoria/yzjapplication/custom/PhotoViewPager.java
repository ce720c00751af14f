/*
 * Delegates interception to ViewPager, but turns an IllegalArgumentException thrown there into a
 * plain refusal to intercept.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of zoomable pictures: a pinch that the pager can't follow (pointer index out of
 * range) is dropped instead of crashing.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false passes the event on to the page's child view, so the gesture goes on
            // as if the pager had declined it.
            return false;
        }
    }
}
