/*
 * Shows a floating view once the scroll offset reaches the top of its descendant with id head, and
 * hides it while above that point. The head is looked up again after every measure, and the
 * floating view is supplied through setFloatView. computeScroll applies the toggle each time the
 * scroller advances.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.zennoria.yzjapplication.R;

public class MyNestedScrollView extends NestedScrollView {
    private View headView;
    private View floatView;

    public MyNestedScrollView(Context context) {
        super(context);
        // Children inflated from XML are added after the constructor runs, so this lookup is
        // usually null; the one in onMeasure finds the head.
        findHeadView();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findHeadView();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findHeadView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findHeadView();
    }

    private void findHeadView() {
        headView = findViewById(R.id.head);
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    /**
     * Runs on each scroll frame. Until both views are available, nothing toggles; the fling and
     * smooth scroll of super.computeScroll run either way.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (floatView == null) {
            return;
        }
        if (headView == null) {
            return;
        }
        //监听滑动到head不可见
        if (getScrollY() >= headView.getTop()) {
            floatView.setVisibility(VISIBLE);
        } else {
            floatView.setVisibility(GONE);
        }
    }
}
