/*
 * Binds order card entries into order_card_item rows. Each row shows the price to two decimals,
 * the goods name, the effective time and the order number. The status chooses the card background
 * and the name colour. setData swaps in a new list without refreshing the view, so the caller must
 * notify the adapter afterwards.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Order_Card_Bean;

import java.util.List;

/**
 * Order_Card_Bean
 */

public class OrderCardAdapter extends BaseListAdapter<Order_Card_Bean.DataBean> {

    public OrderCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference rather than copying it.
     */
    public void setData(List<Order_Card_Bean.DataBean> items) {
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Order_Card_Bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            LinearLayout rl = holder.findView(R.id.rel_roll, LinearLayout.class);
            TextView txt_price = holder.findView(R.id.txt_price, TextView.class);
            TextView name = holder.findView(R.id.tx_name, TextView.class);
            TextView tx_time = holder.findView(R.id.tx_time, TextView.class);
            TextView tx_num_sn = holder.findView(R.id.tx_num_sn, TextView.class);
            TextView tx_detail = holder.findView(R.id.tx_detail, TextView.class);

            String price = dataBean.getPrice();
            // "12.5" is shown as "12.50". A null or non-numeric price makes valueOf throw, and the
            // raw string is shown instead.
            try {
                txt_price.setText(String.format("%.2f", Double.valueOf(Double.valueOf(price))));
            } catch (Exception e) {

                txt_price.setText(price);
            }
            name.setText(dataBean.getGoods_name());
            // The label strings from resources are prefixed to the raw values. A null value
            // appears as "null".
            tx_time.setText(context.getResources().getString(R.string.date) + dataBean.getEffective_time());
            tx_num_sn.setText(context.getResources().getString(R.string.date_sn) + dataBean.getOrder_no());

            String status = dataBean.getStatus();
            // "0" gets the card_bg_user background with black text, "1" gets card_bg_unuser with
            // grey text, and any other value gets card_bg_out with grey text. An empty status
            // changes neither, so a reused row keeps its last look.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    rl.setBackgroundResource(R.mipmap.card_bg_user);
                    name.setTextColor(context.getResources().getColor(R.color.black));
                } else if (status.equals("1")) {
                    rl.setBackgroundResource(R.mipmap.card_bg_unuser);
                    name.setTextColor(context.getResources().getColor(R.color.gray_new_del));
                } else {
                    rl.setBackgroundResource(R.mipmap.card_bg_out);
                    name.setTextColor(context.getResources().getColor(R.color.gray_new_del));
                }
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.order_card_item;
    }
}
