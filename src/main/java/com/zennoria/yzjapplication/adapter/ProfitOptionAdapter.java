/*
 * Supplies rows for a list of profit options through BaseListAdapter: the constructor stores the
 * context and option list in inherited fields, getLayoutId returns tk_item for every view type,
 * and bindView writes each option's name into that row.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Profit_Bean;

import java.util.List;

public class ProfitOptionAdapter extends BaseListAdapter<Profit_Bean.DataBean.ActBean.OptionsBeanX> {


    public ProfitOptionAdapter(Context context, List<Profit_Bean.DataBean.ActBean.OptionsBeanX> options) {
        this.context = context;
        this.items = options;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Profit_Bean.DataBean.ActBean.OptionsBeanX bean = items.get(position);
        // A null option leaves the row's text view untouched.
        if (bean != null) {
            TextView txt = holder.findView(R.id.tx_name, TextView.class);
            txt.setText(bean.getName());

        }
    }

    @Override
    public int getLayoutId(int itemViewType) {
        return R.layout.tk_item;
    }


}
