/*
 * Binds fuel order records into rows of the order_item layout. For each position bindView writes
 * the station name, oil number, gun number, paid amount and order time into TextViews looked up
 * through the cached holder.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Gas_Order;

import java.util.List;

/**
 * 加油订单
 */
public class GasOrderAdapter extends BaseListAdapter<Gas_Order.DataBean> {

    public GasOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference; the rows redraw only after notifyDataSetChanged is called.
     */
    public void setItems(List<Gas_Order.DataBean>items){
        this.items = items;
    }

    /**
     * Appends in place to the list currently held, so that list must exist and accept addAll.
     */
    public void addItems(List<Gas_Order.DataBean> list) {
        this.items.addAll(list);
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Gas_Order.DataBean bean = items.get(position);
        if (bean!=null){
            holder.findView(R.id.tx_name,TextView.class).setText(bean.getGasName());
            holder.findView(R.id.oil_no,TextView.class).setText(bean.getOilNo());
            // Appending "" makes the argument a String, so setText shows it as text instead of
            // taking a number as a resource id.
            holder.findView(R.id.gun_no,TextView.class).setText(bean.getGunNo()+"");
            holder.findView(R.id.tx_price,TextView.class).setText(bean.getAmountPay());
            holder.findView(R.id.time,TextView.class).setText(bean.getOrderTime());
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.order_item;
    }
}
