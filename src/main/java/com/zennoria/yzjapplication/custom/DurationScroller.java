/*
 * A Scroller that runs every scroll for one fixed duration, 1500 unless setDuration changes it,
 * whatever duration the caller passes to startScroll.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration = 1500;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    //忽略传入的时长，固定使用设置的滚动时长
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int downX) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Affects only scrolls started after the call, because startScroll reads the field at the
     * moment each scroll begins.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
