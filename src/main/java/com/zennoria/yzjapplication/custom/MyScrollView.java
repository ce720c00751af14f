/*
 * Shows a floating view once the scroll offset reaches the top of the descendant with id head, and
 * hides it above that point. setScroll jumps the view to that top. The head is found again after
 * every measure, and its top is cached then. setScroll refreshes the cached top before using it,
 * while computeScroll reads it live.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.zennoria.yzjapplication.R;

/**
 * 监听ScrollView滚动到head不可见时，执行一些操作
 */
public class MyScrollView extends ScrollView {
    View headView;
    View floatView;
    /**
     * Cached head top; it starts at 0 until a head is found.
     */
    private int headTop = 0;

    public MyScrollView(Context context) {
        super(context);
        findHeadView();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findHeadView();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findHeadView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children inflated from XML are added after the constructor, so the constructor lookups
        // usually find nothing and this one supplies the head.
        findHeadView();
    }

    private void findHeadView() {
        headView = findViewById(R.id.head);
        if (headView != null) {
            headTop = headView.getTop();
        }
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (floatView == null) {
            return;
        }
        if (headView == null) {
            return;
        }
        // Example: head top 420 and scrollY 420 show the float view; scrollY 419 hides it.
        if (getScrollY() >= headView.getTop()) {
            floatView.setVisibility(VISIBLE);
        } else {
            floatView.setVisibility(GONE);
        }
    }

    /**
     * 将ScrollView滚动到头部位置
     */
    public void setScroll() {
        // Scrolls to the head's current top. With 0 it scrolls to the very top.
        if (headView != null) {
            // getTop is assigned during layout, which runs after measure, so the value cached in
            // onMeasure can lag; reading it again here uses the latest layout.
            headTop = headView.getTop();
        }
        if (headTop >= 0) {
            // ScrollView.scrollTo clamps the target to the scroll range, so a head near the bottom
            // scrolls only as far as the content allows.
            scrollTo(0, headTop);
        }
    }

}
