/*
 * Shows a list of plain strings, one per pay_item row, with each string as the tx_title text. The
 * adapter is built with only a context, and the list is supplied through setData.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;

import java.util.List;

public class PayItemAdapter extends BaseListAdapter<String> {

    public PayItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> items) {
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.pay_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        String item = items.get(position);
        // Null strings are skipped, so that row keeps its earlier text.
        if (item != null) {
            holder.findView(R.id.tx_title, TextView.class).setText(item);
        }
    }
}
