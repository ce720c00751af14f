/*
 * Shows each option of a Profit_Bean options list as one tk_item row. The constructor stores the
 * context and list, and bindView sets tx_name from the item at that position.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Profit_Bean;

import java.util.List;

public class OptionsAdapter extends BaseListAdapter<Profit_Bean.DataBean.OtherBean.OptionsBeanXX> {


    public OptionsAdapter(Context context, List<Profit_Bean.DataBean.OtherBean.OptionsBeanXX> items) {
        this.context = context;
        this.items = items;
    }



    @Override
    public int getLayoutId(int position) {
        return R.layout.tk_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Profit_Bean.DataBean.OtherBean.OptionsBeanXX item = items.get(position);
        // A null option leaves the row's text as it was.
        if (item != null) {
            holder.findView(R.id.tx_name, TextView.class).setText(item.getName());
        }
    }
}
