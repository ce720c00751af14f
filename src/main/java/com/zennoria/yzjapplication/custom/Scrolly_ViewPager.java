/*
 * A ViewPager whose interception of touch gestures depends on scrollEnabled. The flag starts true
 * and nothing in this class changes it, so the pager behaves like a plain ViewPager.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Scrolly_ViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public Scrolly_ViewPager(Context context) {
        super(context);
    }

    public Scrolly_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled)
        {
            return super.onInterceptTouchEvent(ev);
        } else
        {
            return false;
        }
    }
}
