/*
 * Shows each string of a list as the text of tx_txt in simple_item rows. BaseListAdapter creates
 * the rows and calls bindView for each position.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;

import java.util.List;

public class SimpleStringAdapter extends BaseListAdapter<String> {

    public SimpleStringAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {

        holder.findView(R.id.tx_txt, TextView.class).setText(items.get(position));
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.simple_item;
    }
}
