/*
 * Lists order records as balance rows, each with a picture, a title, a price led by the yuan_
 * string and a creation time. setData replaces the backing list and addData appends a further page
 * to it; neither notifies the view.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_OrderBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ShopBalanceAdapter extends BaseListAdapter<Shop_OrderBean.DataBeanX.DataBean> {

    public ShopBalanceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Shop_OrderBean.DataBeanX.DataBean> dataBeanXList) {
        this.items = dataBeanXList;
    }

    public void addData(List<Shop_OrderBean.DataBeanX.DataBean> dataBeanXList) {
        // Works on the list passed to setData, so it must follow setData, and it also grows the
        // caller's list.
        items.addAll(dataBeanXList);
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        Shop_OrderBean.DataBeanX.DataBean dataBeanX = items.get(position);
        // A null entry skips all binding and leaves every view of the row untouched.
        if (dataBeanX != null) {
            ImageLoader.loadImage(context, dataBeanX.getPic(), viewHolder.findView(R.id.img, ImageView.class));

            viewHolder.findView(R.id.tx_title, TextView.class).setText(dataBeanX.getTitle());
            viewHolder.findView(R.id.tx_price, TextView.class).setText(context.getString(R.string.yuan_) + dataBeanX.getPrice());
            viewHolder.findView(R.id.tx_time, TextView.class).setText(dataBeanX.getCreate_at());
        }

    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_balance_item;
    }
}
