/*
 * Lists shop goods, each row showing a rounded picture, title, price in exchange vouchers, sales,
 * distance and detail text. setGoods replaces the list and clearGoods empties it, each followed by
 * a full refresh. Tapping a row opens the shop goods detail screen with that row's bean.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_GoodsDetailActivity;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店商品列表适配器
 *
 */

public class Shop_RecycleAdapter extends RecyclerView.Adapter {
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    private Context context;
    /**
     * Begins as an empty list so the first layout pass counts zero. setGoods then stores the
     * caller's list itself, which clearGoods will empty in place.
     */
    private List<Shop_DetailBean.DataBean> goods = new ArrayList<>();

    public Shop_RecycleAdapter(Context context) {
        this.context = context;

    }

    public void setGoods(List<Shop_DetailBean.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void clearGoods() {
        this.goods.clear();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_item, viewGroup, false);

        return new Re_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vHolder, int i) {
        Re_ViewHolder holder = (Re_ViewHolder) vHolder;
        final Shop_DetailBean.DataBean bean = goods.get(i);

        // A null entry is skipped without setting any view.
        if (bean != null) {
            // The picture is always requested, even with an empty URL, using radius 20.
            ImageLoader.loadRoundedImageCached(context, bean.getPic(), holder.pic, 20);
            holder.title.setText(bean.getTitle());
            // The price is the shop money value followed by a fixed suffix, e.g. "50" shows as
            // "50兑换券".
            holder.money.setText(bean.getShopmoney() + "兑换券");
            holder.peopleCount.setText(context.getString(R.string.dh_sale) + bean.getSell());
            holder.location.setText(bean.getDistance());
            holder.detail.setText(bean.getDetail());
            // The final bean is captured by the listener and sent as the "goodsBean" extra, so
            // each row opens the detail for its own item.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, Shop_GoodsDetailActivity.class)
                            .putExtra("goodsBean", bean));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public class Re_ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public TextView title;
        public TextView money;
        public TextView peopleCount;
        public TextView location;
        public TextView detail;
        public RelativeLayout rootLayout;

        /**
         * Child views are looked up once per inflated row.
         */
        public Re_ViewHolder(final View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.tx_title);
            money = (TextView) view.findViewById(R.id.tx_money);
            peopleCount = (TextView) view.findViewById(R.id.people);
            rootLayout = (RelativeLayout) view.findViewById(R.id.lin_root);
            location = (TextView) view.findViewById(R.id.locat);
            detail = (TextView) view.findViewById(R.id.tx_detail);
        }
    }
}
