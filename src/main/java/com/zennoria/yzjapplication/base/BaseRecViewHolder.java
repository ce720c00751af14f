/*
 * Plain RecyclerView holder that only keeps the row view, the required holder type of
 * BaseRecAdapter.
 */
package com.zennoria.yzjapplication.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Row holder of a BaseRecAdapter. */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
