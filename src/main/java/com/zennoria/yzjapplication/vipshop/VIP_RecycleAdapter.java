/*
 * Binds VIP goods entries to rows inflated from vip_item_grid_re, with onCreateViewHolder and
 * onBindViewHolder handing off to createItemView and bindItem. Each row shows a rounded thumbnail,
 * a title led by the VIP logo, the VIP price, a struck-through market price and an optional share
 * earnings line. Tapping a row opens VIP_GoodsDetailActivity with the item. setGoods swaps the
 * backing list and redraws every row.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器(RecyclerView)
 */
public class VIP_RecycleAdapter extends RecyclerView.Adapter {
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();

    private Context context;
    private List<VIP_Goods_Bean.DataBean> goods = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createItemView is the only place holders are made, and it always
        // returns a Re_ViewHolder.
        bindItem((Re_ViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemView(viewGroup, i);
    }

    public VIP_RecycleAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(List<VIP_Goods_Bean.DataBean> goods) {
        // The list is kept by reference, not copied, so later additions by the caller appear once
        // the adapter is notified; null is allowed and counts as zero items.
        this.goods = goods;
        notifyDataSetChanged();
    }

    /**
     * 创建 ViewHolder 对象
     *
     * @param parent  parent
     * @param viewType viewType
     * @return ViewHolder
     */
    @NonNull
    public Re_ViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.
                from(context).
                inflate(R.layout.vip_item_grid_re, parent, false);
        return new Re_ViewHolder(viewHolder);
    }

    public void bindItem(@NonNull final Re_ViewHolder holder, final int position) {
        final VIP_Goods_Bean.DataBean item = goods.get(position);
        if (item != null) {
            ImageLoader.loadRoundedImage(context,item.getGoodsThumbUrl(),holder.image, 10);
            // The two leading spaces give the span a character to replace at index 0 and leave one
            // space between the logo and the name.
            SpannableString msp = new SpannableString("  " + item.getGoodsName());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.vip_logo);
            // A newly obtained drawable has empty bounds; setting them to its minimum size gives
            // it a visible size in the span.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            msp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(msp);

            holder.price.setText(context.getString(R.string.yuan_) + item.getVipPrice());

            holder.oldPrice.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_)
                    + item.getMarketPrice());
            // setFlags replaces every paint flag with strike-through plus anti-aliasing, so
            // repeating it on a recycled row gives the same result.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // 分享赚多少钱
            String zhuan = item.getShare_com();
            // The amount is compared as text: empty, the literal "null" and "0" hide the line,
            // while "0.00" would still show it.
            if (!TextUtils.isEmpty(zhuan) && !zhuan.equals("null") && !zhuan.equals("0")) {
                holder.share.setVisibility(View.VISIBLE);
                holder.share.setText(context.getString(R.string.zhuan) + item.getShare_com() + AppConfig.exchangeCouponLabel);
            } else {
                holder.share.setVisibility(View.GONE);
            }
            // The listener captures this position's item, and rebinding a recycled row replaces
            // the listener with one for the new item.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, VIP_GoodsDetailActivity.class)
                            .putExtra("goodsBean",item));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list from setGoods reports zero rows.
        return (goods == null ? 0 : goods.size());
    }

    /**
     * Looks up the row's views once per holder so bindItem can fill them without repeated
     * searches.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView people;

        public TextView share;//分享赚多少钱
        public TextView oldPrice;
        public LinearLayout root;

        public Re_ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.tx_title);
            price = (TextView) view.findViewById(R.id.tx_money);
            people = (TextView) view.findViewById(R.id.people);
            share = (TextView) view.findViewById(R.id.zhuan);
            oldPrice = (TextView) view.findViewById(R.id.tx_old_price);
            root = view.findViewById(R.id.lin_root);
        }
    }
}
