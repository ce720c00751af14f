/*
 * Lists option entries, putting each option's name into one text view per row; the list comes from
 * the constructor.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Profit_Bean;

import java.util.List;

/**
 * 选项列表适配器
 */
public class OptionAdapter extends BaseListAdapter<Profit_Bean.DataBean.TkBean.OptionsBean> {

    public OptionAdapter(Context context, List<Profit_Bean.DataBean.TkBean.OptionsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.tk_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // Null entries are skipped, leaving that row's text untouched.
        Profit_Bean.DataBean.TkBean.OptionsBean item = items.get(position);
        if (item != null) {
            holder.findView(R.id.tx_name, TextView.class).setText(item.getName());
        }
    }
}
