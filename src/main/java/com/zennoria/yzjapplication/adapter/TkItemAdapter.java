/*
 * Shows a list of strings, one per tk_item row, in the tx_name text view. The caller's list is
 * kept as the items.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;

import java.util.List;

public class TkItemAdapter extends BaseListAdapter<String> {

    public TkItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // The string is shown as-is, so a null entry leaves the text empty.
        holder.findView(R.id.tx_name, TextView.class).setText(items.get(position));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.tk_item;
    }
}
