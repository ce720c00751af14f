/*
 * ViewPager whose swipe paging is off until setPagingEnabled(true) and whose height follows its
 * content. onMeasure lets ViewPager measure first and then finds a content height. That is the
 * current page's fragment view when there is an adapter, otherwise the tallest child. It then
 * measures again with that height as an exact size.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, touch events are never intercepted, so drags reach the child views.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mHeight = 0;
        int index = getCurrentItem(); // 获取当前页面
        if (getAdapter() != null){
            // The adapter must yield Fragment instances for the current index, or this cast fails.
            Fragment fragment = (Fragment)getAdapter().instantiateItem(CustomViewPager.this, index);
            if (fragment.getView() != null){ // fragment未销毁
                View view = fragment.getView();  // 获取fragement的View
                // Measured with unbounded height so the page reports its full content height, e.g.
                // 800 px makes the pager exactly 800 px; a fragment without a view leaves the
                // height at 0.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mHeight = view.getMeasuredHeight();
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > mHeight){
                    mHeight = h;
                }
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
