/*
 * Asks a listener for more data when the user reaches the last row, and closes any swiped-open
 * SwipeListLayout rows when a touch scroll starts. onScroll caches the index just past the last
 * visible row and the total row count, which includes the footer. onScrollStateChanged compares
 * the two and fires onLoadMore once. isLoading then stays true until the caller invokes
 * resetLoading after its load. The set of open rows is shared with the caller through
 * setOpenLayouts.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * 实现滑动到底部自动加载更多
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    View footerView;
    /**
     * lastVisibleItem is first visible index plus visible count, so it equals totalItemCount
     * exactly when the final row, the footer, is on screen.
     */
    int lastVisibleItem, totalItemCount;
    boolean isLoading;
    private Set<SwipeListLayout> openLayouts;

    public LoadListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, null);
        footerView.findViewById(R.id.load_layout).setVisibility(GONE);
        addFooterView(footerView);
        // The list is its own scroll listener; a later setOnScrollListener call from outside would
        // replace it and stop both loading and row closing.
        this.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && openLayouts != null) {
            closeOpenLayouts();
        }
        // Example: 20 rows plus the footer give a total of 21; with first 15 and 6 visible the sum
        // is 21, so starting a drag or coming to rest there triggers a load, while a fling does
        // not.
        if (totalItemCount == lastVisibleItem && (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_IDLE)) {
            if (!isLoading) {
                isLoading = true;
                footerView.findViewById(R.id.load_layout).setVisibility(GONE);
                // setInterface must have been called before the user can reach the bottom.
                loadListener.onLoadMore();
            }
        }
    }

    private void closeOpenLayouts() {
        if (openLayouts.size() > 0) {
            // Iterates over a copy because the loop removes entries from the same set; removing
            // while iterating the set itself would throw ConcurrentModificationException for
            // standard Set implementations.
            for (SwipeListLayout layout : new ArrayList<>(openLayouts)) {
                layout.setStatus(SwipeListLayout.Status.Close, true);
                openLayouts.remove(layout);
            }
        }
    }

    public void setOpenLayouts(Set<SwipeListLayout> openLayouts) {
        this.openLayouts = openLayouts;
    }

    OnLoadMoreListener loadListener;

    /**
     * Call when a load finishes, so that the next time the bottom is reached another load can
     * start.
     */
    public void resetLoading() {
        isLoading = false;
        footerView.findViewById(R.id.load_layout).setVisibility(GONE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setInterface(OnLoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

}
