/*
 * A bottom-reach loader list that calls onLoadMore when the last row is visible and the list is
 * idle or starting a touch drag. On every scroll callback it also reports whether the first row
 * has scrolled off the top. Row positions are cached in onScroll and read in onScrollStateChanged,
 * and isLoading stays true from a load's start until resetLoading.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;

public class LoadListView_New extends ListView implements AbsListView.OnScrollListener {
    public interface ScrollLoadListener {
        void onLoadMore();

        /**
         * True while the first visible index is 1 or more, false while row 0 is on screen.
         */
        void onScrollPastTop(boolean isScroll);
    }

    View footerView;
    int lastVisibleItem, totalItemCount;
    boolean isLoading;
    ScrollLoadListener loadListener;

    public LoadListView_New(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadListView_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadListView_New(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, null);
        footerView.findViewById(R.id.load_layout).setVisibility(GONE);
        addFooterView(footerView);
        this.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        // Reported on every onScroll call, not only when the value changes, so a listener gets
        // many repeated values during one scroll.
        if (firstVisibleItem >= 1) {
            if (loadListener != null) {
                loadListener.onScrollPastTop(true);
            }
        } else {
            if (loadListener != null) {
                loadListener.onScrollPastTop(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: 30 rows plus the footer give 31; first 25 with 6 visible gives 31, so a load
        // starts unless one is already running.
        if (totalItemCount == lastVisibleItem && (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_IDLE)) {
            if (!isLoading) {
                isLoading = true;
                footerView.findViewById(R.id.load_layout).setVisibility(GONE);
                // Requires setInterface to have been called before the user reaches the bottom.
                loadListener.onLoadMore();
            }
        }
    }

    public void resetLoading() {
        isLoading = false;
        footerView.findViewById(R.id.load_layout).setVisibility(GONE);
    }

    public void setInterface(ScrollLoadListener loadListener) {
        this.loadListener = loadListener;
    }

}
