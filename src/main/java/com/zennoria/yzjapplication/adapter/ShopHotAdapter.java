/*
 * Shows hot shop items, each row with a rounded picture, title, exchange amount, sale count,
 * distance and detail text, all read from Shop_DetailBean.DataBean entries. The list given to the
 * constructor is kept as is, and there is no setter or click handling.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ShopHotAdapter extends BaseListAdapter<Shop_DetailBean.DataBean> {

    public ShopHotAdapter(Context context, List<Shop_DetailBean.DataBean> mList) {
        this.context = context;
        this.items = mList;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        Shop_DetailBean.DataBean data = items.get(position);

        // A null entry skips binding.
        if (data != null) {
            ImageView img = viewHolder.findView(R.id.img, ImageView.class);

            ImageLoader.loadRoundedImageCached(context, data.getPic(), img, 20);

            viewHolder.findView(R.id.tx_title, TextView.class).setText(data.getTitle());

            // The amount is shown with a fixed suffix joined by string concatenation, and the sale
            // count follows the dh_sale label the same way.
            viewHolder.findView(R.id.tx_money, TextView.class).setText(data.getShopmoney() + "兑换券");

            viewHolder.findView(R.id.people, TextView.class).setText(context.getString(R.string.dh_sale) + data.getSell());

            viewHolder.findView(R.id.locat, TextView.class).setText(data.getDistance());

            viewHolder.findView(R.id.tx_detail, TextView.class).setText(data.getDetail());
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_hot_item;
    }
}
