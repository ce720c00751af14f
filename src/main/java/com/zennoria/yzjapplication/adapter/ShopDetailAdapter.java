/*
 * Binds shop goods to shop_goods_item rows through BaseListAdapter. Each row gets a picture with
 * corner radius 10, the distance text, the title, and a whole-number amount built from the
 * shopmoney string.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ShopDetailAdapter extends BaseListAdapter<Shop_DetailBean.DataBean> {

    public ShopDetailAdapter(Context context, List<Shop_DetailBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        Shop_DetailBean.DataBean bean = items.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImage(context, bean.getPic(), holder.findView(R.id.img, ImageView.class), 10);
            holder.findView(R.id.tx_locat, TextView.class).setText(bean.getDistance());
            holder.findView(R.id.tx_title, TextView.class).setText(bean.getTitle());


            String shopmoney = bean.getShopmoney();
            // An empty or null shopmoney skips this step and leaves tx_money as it was.
            if (!TextUtils.isEmpty(shopmoney)) {
                try {
                    // The string is parsed as a float and cast to int, which drops the fraction
                    // toward zero: "12.8" shows as 12 followed by the fixed label. A value that
                    // does not parse throws NumberFormatException, which is caught, leaving
                    // tx_money unchanged.
                    float money = Float.valueOf(shopmoney);
                    int value = (int)money;
                    holder.findView(R.id.tx_money, TextView.class).setText(value+"兑换券");
                } catch (Exception e) {

                }

            }

        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.shop_goods_item;
    }

}
