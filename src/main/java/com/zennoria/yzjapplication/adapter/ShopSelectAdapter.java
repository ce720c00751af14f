/*
 * Lists goods with picture, title, trader price, sales count, an optional limit date, total price
 * and total, using the shop_sel_item layout. Each row has put-on and delete buttons. Their clicks
 * are forwarded with the row position to an OnItemActionListener set through setOnActionListener.
 * The adapter changes no data for these actions itself.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_Goodsel;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ShopSelectAdapter extends BaseListAdapter<Shop_Goodsel.DataBeanX.DataBean> {
    private OnItemActionListener listener;

    public ShopSelectAdapter(Context context, List<Shop_Goodsel.DataBeanX.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference without a refresh call.
     */
    public void setData(List<Shop_Goodsel.DataBeanX.DataBean> items) {
        this.items = items;
    }

    /**
     * Empties the current list in place, which also empties any list the caller still holds by
     * reference.
     */
    public void clearData() {
        this.items.clear();
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        Shop_Goodsel.DataBeanX.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            ImageView imageView = holder.findView(R.id.icon, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, dataBean.getPic(), imageView, 14);
            holder.findView(R.id.tx_title, TextView.class).setText(dataBean.getTitle());
            holder.findView(R.id.yuan_money, TextView.class).setText(dataBean.getTraderPrice());
            holder.findView(R.id.tx_sale, TextView.class).setText(context.getString(R.string.dh_sell) + dataBean.getSell());

            RelativeLayout rel_shop = holder.findView(R.id.rel_shop, RelativeLayout.class);

            TextView putOnTv = holder.findView(R.id.tx_put_on, TextView.class);

            TextView deTv = holder.findView(R.id.tx_del, TextView.class);

            View view = holder.findView(R.id.view, View.class);

            TextView data = holder.findView(R.id.tx_data, TextView.class);
            // The date line appears only for a non-empty limit time. It is set to GONE otherwise,
            // so a recycled row does not show an old date.
            if (!TextUtils.isEmpty(dataBean.getLimit_time())){
                data.setVisibility(View.VISIBLE);
                data.setText(context.getString(R.string.date)+dataBean.getLimit_time());
            }else {
                data.setVisibility(View.GONE);
            }
            holder.findView(R.id.tx_pay, TextView.class).setText(context.getString(
                    R.string.ls_sell) + dataBean.getTotalPrice());
            holder.findView(R.id.tx_all, TextView.class).setText(context.getString(
                    R.string.dh_all) + dataBean.getTotle());
            // Both click listeners are set again on every bind and capture the position of that
            // bind, so a recycled row reports its current position.
            putOnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the clicks are ignored.
                    if (listener != null) {
                        listener.onPutOn(position);
                    }
                }
            });

            deTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(position);
                    }
                }
            });
        }
    }

    public void setOnActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_sel_item;
    }

    /**
     * Callbacks get only the position; the listener looks up the item itself.
     */
    public interface OnItemActionListener {
        void onPutOn(int position);

        void onDelete(int position);
    }
}
