/*
 * A ViewPager whose finger swiping can be turned off. While noScroll is set, both touch hooks
 * return false, so the pager neither intercepts nor handles gestures and its children receive
 * them. setCurrentItem still changes pages from code. Swiping starts disabled until
 * setNoScroll(false) is called.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPage extends ViewPager {


    private boolean noScroll = true;


    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps without animation, while the two-argument form keeps
        // the caller's choice.
        super.setCurrentItem(item, false);
    }
}
