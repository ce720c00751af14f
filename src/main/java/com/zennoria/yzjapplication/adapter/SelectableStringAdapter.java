/*
 * Shows a list of strings in oil_order_item rows and marks the row equal to the name passed at
 * construction as selected. It keeps the caller's list as items, and the selection cannot be
 * changed after construction.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;

import java.util.List;

//可选择的String类型适配器
public class SelectableStringAdapter extends BaseListAdapter<String> {

    private String selectedName;

    public SelectableStringAdapter(Context context, List<String> values, String name) {
        this.context = context;
        this.items = values;
        this.selectedName = name;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        holder.findView(R.id.tx_name, TextView.class).setText(items.get(position));
        // This is an exact, case-sensitive match, and a null or empty name selects nothing.
        // Duplicate strings are all selected. The explicit false clears the flag when a view is
        // bound again.
        if (!TextUtils.isEmpty(selectedName) && selectedName.equals(items.get(position))) {
            holder.findView(R.id.tx_name, TextView.class).setSelected(true);
        } else {
            holder.findView(R.id.tx_name, TextView.class).setSelected(false);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.oil_order_item;
    }
}
