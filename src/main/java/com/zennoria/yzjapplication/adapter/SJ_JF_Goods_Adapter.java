/*
 * Lists goods that can be exchanged for points, each row showing the first picture, short title,
 * point score and sales. The list is swapped with setGoods and emptied with clearGoods, and both
 * refresh the whole list. Tapping a row opens the points-goods detail screen. It passes the row's
 * bean plus the phone and order strings fixed at construction.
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
import com.zennoria.yzjapplication.activity.JIFen_GoodsDetailActivity;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家积分商品适配器
 */

public class SJ_JF_Goods_Adapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list so counting and clearGoods work before setGoods. After setGoods it
     * is the caller's own list, so clearGoods empties that list too.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goods = new ArrayList<>();
    /**
     * Both values are forwarded unchanged as the "sj_phone" and "sj_order" extras on every row
     * tap.
     */
    private String phone;
    private String order;

    public SJ_JF_Goods_Adapter(Context context, String phone, String order) {
        this.context = context;
        this.phone = phone;
        this.order = order;
    }

    public void setGoods(List<Exchange_Goods_Bean.DataBeanX.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void clearGoods() {
        this.goods.clear();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Goods_ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.sj_jf_goods_item, viewGroup, false);
        return new Goods_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vHolder, int i) {
        Goods_ViewHolder holder = (Goods_ViewHolder) vHolder;
        final Exchange_Goods_Bean.DataBeanX.DataBean bean = goods.get(i);
        if (bean != null) {

            List<String> pics = bean.getGoods_pic();
            // Only the first picture is used, rounded with radius 20, and a null or empty picture
            // list makes no image request.
            if (pics != null && pics.size() > 0) {
                ImageLoader.loadRoundedImageCached(context, pics.get(0), holder.picture, 20);
            }

            holder.title.setText(bean.getShort_title());
            // The score comes first with the points label appended after it, unlike the sales
            // line, which puts its label first.
            holder.jfNum.setText(bean.getScore() + context.getString(R.string.jf));
            holder.saleNum.setText(context.getString(R.string.clother_top) + bean.getSales_num());


            holder.rollLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean itself travels as the "goodsBean" extra, so its type must be
                    // storable in an Intent.
                    context.startActivity(new Intent(context, JIFen_GoodsDetailActivity.class)
                            .putExtra("goodsBean", bean)
                            .putExtra("sj_phone", phone)
                            .putExtra("sj_order", order)
                    );
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public class Goods_ViewHolder extends RecyclerView.ViewHolder {
        public TextView saleNum;
        public TextView jfNum;
        public TextView title;
        public RelativeLayout rollLayout;
        public ImageView picture;

        public Goods_ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tx_title);
            jfNum = (TextView) view.findViewById(R.id.jf_num);
            saleNum = (TextView) view.findViewById(R.id.sale_num);
            picture = (ImageView) view.findViewById(R.id.img_pic);
            rollLayout = (RelativeLayout) view.findViewById(R.id.rel_roll);
        }
    }
}
