/*
 * SwipeRefreshLayout that stops intercepting a gesture once it turns mainly horizontal beyond the
 * touch slop, so horizontally scrolling children such as a ViewPager keep it. Other gestures go
 * through the normal pull-to-refresh interception in the superclass.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout重载  解决与ViewPager滑动冲突的问题
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

	private final int touchSlop;
	
	private float downY;
	private float downX;

	/**
	 * Set once the current gesture is judged horizontal; while true, every later MOVE returns
	 * false without reaching the superclass.
	 */
	private boolean intercepting;

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				this.downY = ev.getY();
				this.downX = ev.getX();
				this.intercepting = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if (this.intercepting) {
					return false;
				}

				float curY = ev.getY();
				float curX = ev.getX();
				float deltaX = Math.abs(curX - this.downX);
				float deltaY = Math.abs(curY - this.downY);

				// Example: with a slop of 8, dx 20 and dy 5 count as horizontal and return false,
				// while dx 20 and dy 25 fall through to super.
				if (deltaX > this.touchSlop && deltaX > deltaY) {
					this.intercepting = true;
					return false;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Cleared when the gesture ends, as it is on ACTION_DOWN, so each new gesture is
				// judged afresh.
				this.intercepting = false;
				break;

		}

		return super.onInterceptTouchEvent(ev);

	}

	
}
