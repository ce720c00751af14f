/*
 * Shows withdrawal log entries in R.layout.balance_item rows, the same layout ProfitLogAdapter
 * uses, with trader phone, time, amount and status. Pages come in through setData, which replaces
 * the list, and addData, which appends to it; both redraw the list at once.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_TXLog_Bean;

import java.util.List;

/**
 * Balance log adapter; items stay null until setData is called.
 */
public class ShopWithdrawalLogAdapter extends BaseListAdapter<Shop_TXLog_Bean.DataBeanX.DataBean> {

    public ShopWithdrawalLogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list without copying it, so later addData calls grow that same list.
     */
    public void setData(List<Shop_TXLog_Bean.DataBeanX.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends one more page; setData must run first, or items is null and this throws.
     */
    public void addData(List<Shop_TXLog_Bean.DataBeanX.DataBean> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        Shop_TXLog_Bean.DataBeanX.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            holder.findView(R.id.tx_name, TextView.class).setText(dataBean.getTrader_phone());

            holder.findView(R.id.tx_time, TextView.class).setText(dataBean.getCreatetime());

            // The amount is shown with the R.string.del prefix before the price.
            holder.findView(R.id.tx_add, TextView.class).setText(context.getString(R.string.del) + dataBean.getPrice());

            // The status value is shown as received, with no mapping to labels.
            holder.findView(R.id.tx_state, TextView.class).setText(dataBean.getStatus());

        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.balance_item;
    }
}
