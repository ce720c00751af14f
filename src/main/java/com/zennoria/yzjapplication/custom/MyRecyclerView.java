/*
 * A RecyclerView measured to the full height of its content instead of the parent's limit, with
 * nested scrolling turned off. It lays out every item and leaves scrolling to an enclosing scroll
 * container.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        // Stores the measured height as a fixed pixel height in the layout params, so later layout
        // passes keep it; layout params must already exist, as they do once the view has a parent.
        getLayoutParams().height = getMeasuredHeight();
        // With nested scrolling off, scroll gestures on this list are not passed up as nested
        // scrolls to the parent.
        setNestedScrollingEnabled(false);
    }
}
