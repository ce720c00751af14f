/*
 * Shows each string of the given list as the text of the txt view in one row, using the same
 * emty_item layout for every position; the adapter keeps the caller's list object rather than a
 * copy.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;

import java.util.List;

/**
 *
 * 空
 */
public class EmptyAdapter extends BaseListAdapter<String> {
    public EmptyAdapter(Context context,List<String> list) {
        this.context=context;
        this.items=list;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        TextView txt=viewHolder.findView(R.id.txt,TextView.class);
        txt.setText(items.get(position));
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.emty_item;
    }
}
