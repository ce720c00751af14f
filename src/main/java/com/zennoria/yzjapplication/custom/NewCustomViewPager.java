/*
 * A ViewPager that takes its height from the page registered for the current position. Callers
 * register each page view with setObjectForPosition and call setCurrentPosition when the page
 * changes. onMeasure then measures that view with unbounded height and fixes the pager to the
 * result. Touch handling can be switched off with setScrollble.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class NewCustomViewPager extends ViewPager {

    private int measuredHeight = 0;
    private HashMap<Integer, View> viewsByPosition = new LinkedHashMap<>();
    private boolean scrollable = true;
    private int position;

    public NewCustomViewPager(Context context) {
        super(context);
    }

    public NewCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Sizes the pager to the measured height of the page at the current position
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size check stands in for a key lookup, so pages must be registered for every
        // position from 0 upward. For example, pages at 0, 1 and 2 give size 3 and allow positions
        // 0 to 2.
        if (viewsByPosition.size() > position) {
            View view = viewsByPosition.get(position);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }
        // measuredHeight stays 0 until a page has been measured, so the pager gets an exact height
        // of 0 before any page is registered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setCurrentPosition(int position) {
        this.position = position;
        if (viewsByPosition.size() > position)
        {
            // The parent must supply LinearLayout.LayoutParams for this cast to succeed. The
            // height used is the one from the latest onMeasure, and setLayoutParams requests a new
            // layout pass.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParam == null)
            {
                layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight);
            } else
                {
                layoutParam.height = measuredHeight;
            }
            setLayoutParams(layoutParam);
        }
    }

    public void setObjectForPosition(View view, int position) {
        viewsByPosition.put(position, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches are consumed and dropped, so they neither swipe the pager nor
        // reach views behind it.
        if (scrollable == false)
        {
            return  true;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollble(boolean scrollable){
        this.scrollable = scrollable;
    }
}
