/*
 * Lists the options of one goods spec, writing each option's attribute text into a single text
 * view per row; the list is given at construction.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Goods_Specs;

import java.util.List;

/**
 * 商品规格子项适配器
 */
public class ColorAdapter extends BaseListAdapter<Goods_Specs.OptionBean> {

    public ColorAdapter(Context context, List<Goods_Specs.OptionBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.color_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // A null entry is skipped, so nothing is written to that row.
        Goods_Specs.OptionBean item = items.get(position);
        if (item != null) {
            holder.findView(R.id.tx_txt, TextView.class).setText(item.getAttr());
        }
    }
}
