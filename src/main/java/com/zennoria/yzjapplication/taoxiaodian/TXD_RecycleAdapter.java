/*
 * Binds goods to grid cells from a single item layout: a rounded picture, a title led by a logo
 * image span, the current price, a struck-through old price, monthly sales, and at most one of
 * three rebate tags. Tapping a cell opens TXD_GoodsDetailActivity with that item as an extra.
 * onCreateViewHolder and onBindViewHolder only pass through to createItemHolder and
 * bindItemHolder. setGoods keeps the caller's list itself, so rows the caller appends to that list
 * show up once it notifies the insertion.
 */
package com.zennoria.yzjapplication.taoxiaodian;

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
import com.zennoria.yzjapplication.bean.Txd_Goods_Detail;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TXD_RecycleAdapter extends RecyclerView.Adapter {
    private Context context;
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    /**
     * Starts empty so getItemCount is 0 before setGoods runs.
     */
    private List<Txd_Goods_Detail.DataBean> goodsList = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only ever builds Re_ViewHolder.
        bindItemHolder((Re_ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public TXD_RecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference, not a copy, and redraws every row.
     */
    public void setGoods(List<Txd_Goods_Detail.DataBean> goodsList) {
        this.goodsList = goodsList;
        this.notifyDataSetChanged();
    }

    @NonNull
    public Re_ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_txd, parent, false);
        return new Re_ViewHolder(view);
    }

    public void bindItemHolder(@NonNull Re_ViewHolder holder, int position) {
        final Txd_Goods_Detail.DataBean goodsBean = goodsList.get(position);
        // A null item leaves the recycled views showing whatever they were last bound to.
        if (goodsBean != null) {
            ImageLoader.loadRoundedImage(context, goodsBean.getPic(), holder.imgPic, 10);
            // The leading spaces leave room for the shop logo drawn over the first character
            SpannableString ss = new SpannableString("  " + goodsBean.getTitle());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_tb_logo);
            // A drawable with no bounds draws at zero size, so they are set to its minimum width
            // and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            // The span covers only index 0, replacing the first of the two spaces; the second
            // space keeps a gap before the title.
            ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTitle.setText(ss);
            holder.tvPrice.setText(context.getString(R.string.yuan_) + goodsBean.getPrice());
            holder.tvOldPrice.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + goodsBean.getOrg_price());
            // setFlags replaces all paint flags, so anti-aliasing is set here along with the
            // strike-through.
            holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tvSales.setText(context.getString(R.string.mouth_sale) + goodsBean.getSalenum());
            String rebateType = goodsBean.getRebateType();
            // Types "1", "2" and "3" each show exactly one tag, while an empty or any other value
            // hides the whole tag row. Every branch sets each view's visibility because holders
            // are reused across items.
            if (!TextUtils.isEmpty(rebateType)) {
                holder.tagLayout.setVisibility(View.VISIBLE);
                if (rebateType.equals("1")) {
                    holder.tvTag1.setVisibility(View.VISIBLE);
                    holder.tvTag2.setVisibility(View.GONE);
                    holder.tvTag3.setVisibility(View.GONE);
                } else if (rebateType.equals("2")) {
                    holder.tvTag1.setVisibility(View.GONE);
                    holder.tvTag2.setVisibility(View.VISIBLE);
                    holder.tvTag3.setVisibility(View.GONE);
                } else if (rebateType.equals("3")) {
                    holder.tvTag1.setVisibility(View.GONE);
                    holder.tvTag2.setVisibility(View.GONE);
                    holder.tvTag3.setVisibility(View.VISIBLE);
                } else {
                    holder.tagLayout.setVisibility(View.GONE);
                }
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // putExtra with this bean compiles only if DataBean is Serializable or
                    // Parcelable; the detail screen reads it under the key goodsBean.
                    context.startActivity(new Intent(context, TXD_GoodsDetailActivity.class).putExtra("goodsBean", goodsBean));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list passed to setGoods counts as empty.
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * Looks up each child view once per created cell, so binding does no searching.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPic;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvOldPrice;
        public TextView tvSales;
        public LinearLayout rootLayout;
        public TextView tvTag1;
        public TextView tvTag2;
        public TextView tvTag3;
        public LinearLayout tagLayout;
        public Re_ViewHolder(View itemView) {
            super(itemView);
            imgPic = itemView.findViewById(R.id.img);
            tvTitle = itemView.findViewById(R.id.tx_title);
            tvPrice = itemView.findViewById(R.id.tx_money);
            tvSales = itemView.findViewById(R.id.people);
            tvOldPrice = itemView.findViewById(R.id.tx_old_price);
            rootLayout = itemView.findViewById(R.id.lin_root);

            tvTag1 = itemView.findViewById(R.id.tx_tag_1);
            tvTag2 = itemView.findViewById(R.id.tx_tag_2);
            tvTag3 = itemView.findViewById(R.id.tx_tag_3);
            tagLayout = itemView.findViewById(R.id.lin_tag);
        }
    }
}
