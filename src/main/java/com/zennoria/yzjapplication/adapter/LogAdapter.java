/*
 * Binds Log_ItemBean.DataBean entries into log_item rows through BaseListAdapter, showing title,
 * creation time and the pre_shop_money amount as a voucher line. setItems swaps in a list and
 * addItems appends to the current one.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Log_ItemBean;

import java.util.List;

public class LogAdapter extends BaseListAdapter<Log_ItemBean.DataBean> {

    public LogAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Log_ItemBean.DataBean> items) {
        this.items = items;
    }

    public void addItems(List<Log_ItemBean.DataBean> data) {
        // Appends into the list object last passed to setItems, so that caller's list grows as
        // well.
        items.addAll(data);
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        Log_ItemBean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            viewHolder.findView(R.id.title, TextView.class).setText(dataBean.getTitle());
            viewHolder.findView(R.id.time, TextView.class).setText(dataBean.getCreatetime());
            // For a pre_shop_money of 5 the line reads "+ 5兑换券".
            viewHolder.findView(R.id.add, TextView.class).setText("+ " + dataBean.getPre_shop_money() + "兑换券");
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.log_item;
    }
}
