/*
 * Shows shop goods, each row with a rounded picture, a title, a price, and sold and total counts
 * that follow their string-resource labels. Rows have no click handling. setData swaps in a new
 * list without notifying the view, so the change shows only after the caller refreshes.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_GoodAll;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ShopAllAdapter extends BaseListAdapter<Shop_GoodAll.DataBeanX.DataBean> {
    private ShopAllListener listener;

    public ShopAllAdapter(Context context, List<Shop_GoodAll.DataBeanX.DataBean> mList) {
        this.context = context;
        this.items = mList;
    }

    /**
     * Replaces the reference rather than copying, so later changes to the caller's list show in
     * the rows after the next refresh.
     */
    public void setData(List<Shop_GoodAll.DataBeanX.DataBean> data) {
        this.items = data;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        Shop_GoodAll.DataBeanX.DataBean data = items.get(position);
        if (data != null) {

            ImageView img = viewHolder.findView(R.id.icon, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, data.getPic(), img, 14);

            viewHolder.findView(R.id.tx_title, TextView.class).setText(data.getTitle());
            viewHolder.findView(R.id.yuan_money, TextView.class).setText(data.getPrice());
            // Each count is appended to its label by string concatenation, so a null count shows
            // as the text null.
            viewHolder.findView(R.id.tx_sale, TextView.class).setText(context.getString(R.string.dh_sell) + data.getSell());
            viewHolder.findView(R.id.tx_all, TextView.class).setText(context.getString(R.string.dh_all) + data.getTotle());
        }

    }

    public void setListener(ShopAllListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_all_item;
    }


    public interface ShopAllListener {
    }
}
