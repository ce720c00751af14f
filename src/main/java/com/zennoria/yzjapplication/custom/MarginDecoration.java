/*
 * Gives every RecyclerView item a bottom offset of spacing pixels and no left, top or right
 * offset, whatever its position.
 */
package com.zennoria.yzjapplication.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    /**
     * Used directly as a pixel offset, so callers pass pixels, not dp.
     */
    public MarginDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildLayoutPosition(view)%2==0){
            outRect.set(0,0,0,spacing);
        }else {
            outRect.set(0,0,0,spacing);
        }
    }
}
