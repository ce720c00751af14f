/*
 * Reports to an optional listener whether a finger is on the pager. DOWN and MOVE report true, UP
 * and CANCEL report false, and each event is then handed to normal ViewPager handling.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyAd_ViewPager extends ViewPager {
    private OnViewPagerTouchListener touchListener =null;
    public MyAd_ViewPager(Context context) {
        super(context);
    }

    public MyAd_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Actions other than these four, such as a second finger going down or up, report nothing.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (touchListener!=null){
                    // Fires on every MOVE, so a listener receives many repeated true values during
                    // one drag.
                    touchListener.onTouchStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchListener!=null){
                    touchListener.onTouchStateChanged(false);
                }
                break;
            default:
                break;
        }
        // The report comes first and super's return value is passed through unchanged, so paging
        // and event consumption are those of a plain ViewPager.
        return super.onTouchEvent(ev);
    }

    public interface OnViewPagerTouchListener{
        void onTouchStateChanged(boolean isTouching);

    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
