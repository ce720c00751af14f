/*
 * Calls onLoadMore when the list is scrolled down to its last item; the list must use a
 * LinearLayoutManager.
 */
package com.zennoria.yzjapplication.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrollingDown = false;

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Fires on drag start or on coming to rest when the last item is fully visible and the
        // latest scroll moved down, e.g. 20 items with item 19 fully shown.
        if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)
                && layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 1
                && scrollingDown) {

            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollingDown = dy > 0;

    }
}
