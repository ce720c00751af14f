/*
 * A ViewDragHelper moves only the content child sideways, between 0 and minus the menu width,
 * while the menu stays against the right edge. Touches pass through the helper in
 * onInterceptTouchEvent and onTouchEvent. On release, setStatus settles the content open or
 * closed, and computeScroll keeps that slide animating. onLayout reads status to place the
 * content, so a relayout keeps an opened row open.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides open sideways: its first child is the menu behind (delete, ...), its
 * second the row's content, which a swipe to the left moves aside to show the menu.
 */
public class SwipeListLayout extends FrameLayout {
    public enum Status {
        Open, Close
    }

    /** Hears a row open or close. */
    public interface SwipeStatusCallback {
        default void onStatusChanged(Status status) {
        }

        /**
         * Forwards to onStatusChanged, so a listener may override either name.
         */
        default void onSwipeStatusChanged(Status status) {
            onStatusChanged(status);
        }

        default void onSwipeStart() {
        }

        default void onSwipeEnd() {
        }
    }

    private final ViewDragHelper dragHelper;
    private View menuView;
    private View contentView;
    private Status status = Status.Close;
    private SwipeStatusCallback listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == contentView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between fully open and closed. With a 200 px menu, a drag to
                // -250 becomes -200 and a drag to 30 becomes 0.
                return Math.max(-menuView.getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper take over horizontal drags that start over
                // clickable children.
                return menuView.getWidth();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (listener != null) listener.onSwipeStart();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (listener != null) listener.onSwipeEnd();
                // Any leftward fling opens and any rightward one closes. With no velocity the row
                // opens only past half the menu, so a 200 px menu dragged to -120 opens.
                boolean open = xvel < 0 || (xvel == 0 && -contentView.getLeft() > menuView.getWidth() / 2);
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children must come in this order: menu first, content second.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuView == null || contentView == null) return;
        int width = right - left;
        // FrameLayout has placed both children at the left, so the menu is moved to the right edge
        // and the content is shifted by status.
        menuView.layout(width - menuView.getMeasuredWidth(), menuView.getTop(), width, menuView.getBottom());
        int offset = status == Status.Open ? -menuView.getMeasuredWidth() : 0;
        contentView.layout(offset, contentView.getTop(), offset + contentView.getMeasuredWidth(), contentView.getBottom());
    }

    public void setOnSwipeStatusListener(SwipeStatusCallback listener) {
        this.listener = listener;
    }

    /** Opens or closes the row, sliding if smooth; the listener hears the change. */
    public void setStatus(Status status, boolean smooth) {
        this.status = status;
        if (contentView != null && menuView != null) {
            int left = status == Status.Open ? -menuView.getWidth() : 0;
            // smoothSlideViewTo returns false when the content is already in place, and then a
            // layout pass places it directly.
            if (smooth && dragHelper.smoothSlideViewTo(contentView, left, 0)) {
                postInvalidateOnAnimation();
            } else {
                requestLayout();
            }
        }
        // The listener hears every call, even when status did not change.
        if (listener != null) listener.onSwipeStatusChanged(status);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }
}
