/*
 * Pauses Picasso requests tagged with the given Context while an AbsListView flings, and resumes
 * them when the list is idle or touch-scrolled. Only loads tagged with this same context object
 * are affected.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

public class PicassoScrollListener implements AbsListView.OnScrollListener {

    private Context context;


    public PicassoScrollListener(Context context){
        this.context=context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      Picasso picassoInstance = Picasso.with(context);

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                picassoInstance.resumeTag(context);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                picassoInstance.resumeTag(context);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            // Fling and any other unlisted state fall through to the pause branch.
            default:
                picassoInstance.pauseTag(context);
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
