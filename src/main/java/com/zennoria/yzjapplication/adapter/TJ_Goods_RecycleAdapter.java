/*
 * Displays product rows from TJ_Goods_Bean.DataBean in a RecyclerView and opens
 * SJ_Detail_New_Activity for the tapped product. onCreateViewHolder and onBindViewHolder only
 * forward to createHolder and bindItem, which inflate tj_goods_item and fill a Re_ViewHolder with
 * the picture, title, description, distance, sales, coupon label and prices. setData swaps in a
 * new list and redraws every row. clear empties whichever list was last passed in, so it also
 * empties the caller's list.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Detail_New_Activity;
import com.zennoria.yzjapplication.bean.TJ_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TJ_Goods_RecycleAdapter extends RecyclerView.Adapter {

    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    private Context context;
    /**
     * Starts as an empty list so getItemCount and clear work before setData is called; setData may
     * later replace it with null, which getItemCount reports as zero rows.
     */
    private List<TJ_Goods_Bean.DataBean> goodsList = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // builds a Re_ViewHolder.
        bindItem((Re_ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TJ_Goods_RecycleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TJ_Goods_Bean.DataBean> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }



    public void clear() {
        goodsList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public Re_ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.tj_goods_item, parent, false);
        return new Re_ViewHolder(view);
    }

    public void bindItem(@NonNull Re_ViewHolder viewHolder, int position) {
        final TJ_Goods_Bean.DataBean bean = goodsList.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImageCachedAlt(context, bean.getPro_pic(), viewHolder.image, 12);
            viewHolder.title.setText(bean.getPro_title());
            String cate = bean.getPro_des();
            // TextUtils.isEmpty treats null and "" alike, so a missing description collapses the
            // category view instead of leaving a reused row's old text visible.
            if (!TextUtils.isEmpty(cate)) {
                viewHolder.category.setVisibility(View.VISIBLE);
                viewHolder.category.setText(cate);
            } else {
                viewHolder.category.setVisibility(View.GONE);
            }
            viewHolder.distance.setText(bean.getDistance());
            viewHolder.paySales.setText(context.getString(R.string.clother_top) +bean.getTotal_sales_num());
            String couponMoney = bean.getDis_title();
            if (TextUtils.isEmpty(couponMoney)) {
                viewHolder.coupon.setVisibility(View.GONE);
            } else {
                viewHolder.coupon.setVisibility(View.VISIBLE);
                viewHolder.coupon.setText(couponMoney);
            }
            // The struck-through original price appears only when pro_price is non-empty and
            // differs from dis_price as text: "99" with "79" shows it, "79" with "79" hides it,
            // and "79" with "79.00" shows it because no numeric comparison is made.
            String oldPrice=bean.getPro_price();
            if (!TextUtils.isEmpty(oldPrice)) {
                if (oldPrice.equals(bean.getDis_price())){
                    viewHolder.oldPrice.setVisibility(View.GONE);
                }else {
                    viewHolder.oldPrice.setVisibility(View.VISIBLE);
                    viewHolder.oldPrice.setText(context.getString(R.string.yuan_) + oldPrice);
                    // setFlags replaces the whole flag set, so the paint ends up with exactly
                    // strike-through and anti-aliasing.
                    viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                viewHolder.oldPrice.setVisibility(View.GONE);
            }
            String price = bean.getDis_price();
            // With no discount price, pro_price becomes the main price and the old price is hidden
            // again; for pro_price "99" and dis_price "" the block above had shown "99" struck
            // through, and the else branch undoes that.
            if (!TextUtils.isEmpty(price)) {
                viewHolder.price.setText(price);
            } else {
                viewHolder.price.setText(bean.getPro_price());
                viewHolder.oldPrice.setVisibility(View.GONE);
            }
            // The listener is set on every bind so a reused row opens the product it currently
            // shows, read through the final bean.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(context, SJ_Detail_New_Activity.class).putExtra("sj_phone", bean.getTrader_phone()).putExtra("sj_order", bean.getTrader_order()).putExtra("goods_id", bean.getPro_cid()).putExtra("goods_sel_id", bean.getPro_id()));
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

     public  class Re_ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView title;
        public TextView category;
        public TextView price;
        public TextView oldPrice;
        public TextView distance;
        public TextView paySales;
        public TextView coupon;
        public LinearLayout root;
        public Re_ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.tx_title);
            category = (TextView) itemView.findViewById(R.id.tx_cate);
            price = (TextView) itemView.findViewById(R.id.tx_money);
            distance = (TextView) itemView.findViewById(R.id.locat);
            paySales = (TextView) itemView.findViewById(R.id.tx_pay_num);
            root = (LinearLayout) itemView.findViewById(R.id.lin_root);
            coupon = (TextView) itemView.findViewById(R.id.tx_coupon);
            oldPrice=(TextView)itemView.findViewById(R.id.old_price);
        }
    }


}
