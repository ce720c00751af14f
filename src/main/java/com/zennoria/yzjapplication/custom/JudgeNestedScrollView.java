/*
 * Decides for each gesture whether the scroll view takes the touch stream away from its children.
 * It adds up the absolute horizontal and vertical travel since ACTION_DOWN. It intercepts a MOVE
 * only when vertical travel is larger and has reached the system touch slop. Each DOWN resets the
 * totals, so gestures are judged one at a time, and setNeedScroll can turn interception off while
 * horizontal and small moves still reach the children.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 外层包含水平滚动listView和listView的ScrollView，用于判断touch事件是横向滑动还是竖向滑动
 */
public class JudgeNestedScrollView extends NestedScrollView {
    private float lastX;
    private float lastY;
    /**
     * Sums of absolute step sizes, not net displacement, so a finger that wobbles back and forth
     * still builds up travel on that axis.
     */
    private float totalDx;
    private float totalDy;
    private int touchSlop;
    private boolean needScroll = true;

    public JudgeNestedScrollView(@NonNull Context context) {
        super(context);
        // Touch slop in pixels for this display; vertical travel below it is treated as a tap and
        // left to the child.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX();
                float dy = ev.getY();
                totalDx = totalDx + Math.abs(dx - lastX);
                totalDy = totalDy + Math.abs(dy - lastY);
                lastX = dx;
                lastY = dy;
                //小于touchSlop为单击事件
                if (totalDx >= totalDy || totalDy < touchSlop) {
                    return false;
                }
                return needScroll;
            }
            // There is no return here, so the DOWN also reaches super, which needs it to set up
            // its own drag tracking.
            case MotionEvent.ACTION_DOWN: {
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
