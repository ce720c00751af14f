/*
 * A RecyclerView adapter that shows VIP goods in grid cells. setGoods swaps in a new list and
 * redraws everything. Each holder looks up its views once when it is created, and onBindViewHolder
 * fills them for the item at a position. Tapping a cell opens the detail screen with that item's
 * bean passed as the "goodsBean" extra.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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

public class Vip_New_RecycleAdapter extends RecyclerView.Adapter<Vip_New_RecycleAdapter.Re_ViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before setGoods is called.
     */
    private List<VIP_Goods_Bean.DataBean> goods = new ArrayList<>();
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();

    private Context context;

    public Vip_New_RecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row. Passing null gives an empty list through the
     * check in getItemCount.
     */
    public void setGoods(List<VIP_Goods_Bean.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false uses its layout params without attaching; RecyclerView
        // adds the view itself.
        View viewDirectMessage = LayoutInflater.from(context).inflate(R.layout.item_grid_vip, parent, false);
        Re_ViewHolder viewHolderSub = new Re_ViewHolder(viewDirectMessage);
        return viewHolderSub;

    }


    @Override
    public void onBindViewHolder(@NonNull Re_ViewHolder holder, final int position) {
        final VIP_Goods_Bean.DataBean dataBean = goods.get(position);
        if (dataBean != null) {
            // Uses the cached rounded loader with radius 20, while the grid adapter uses 10.
            ImageLoader.loadRoundedImageCached(context, dataBean.getGoodsThumbUrl(), holder.imgThumb, 20);
            // Index 0 becomes the logo span and index 1 stays as a gap, so for "Bag" the text is
            // logo, space, "Bag".
            SpannableString spannableString = new SpannableString("  " + dataBean.getGoodsName());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.vip_logo);
            // Bounds are required for the image span to draw the logo at its own size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
            holder.moneyView.setText(context.getString(R.string.yuan_) + dataBean.getVipPrice());
            String shareCom = dataBean.getShare_com();
            // The earnings line is hidden for empty, "null" or "0". Any other value, such as "2",
            // shows the yugyj_ label, "2" and the coupon label.
            if (TextUtils.isEmpty(shareCom) || shareCom.equals("null") || shareCom.equals("0")) {
                // Set on both branches because holders are reused, and a recycled cell would keep
                // the previous item's visibility.
                holder.zhuanView.setVisibility(View.GONE);
            } else {
                holder.zhuanView.setVisibility(View.VISIBLE);
                holder.zhuanView.setText(context.getString(R.string.yugyj_) + dataBean.getShare_com() + AppConfig.exchangeCouponLabel);
            }

            holder.oldPriceView.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + dataBean.getMarketPrice());
            // setFlags replaces the paint's flags, so anti-aliasing is set together with the
            // strikethrough.
            holder.oldPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

            // The listener is set on each bind, replacing the earlier one, so a recycled cell
            // opens the item it now shows through the captured dataBean.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, VIP_GoodsDetailActivity.class).putExtra("goodsBean", dataBean));
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setGoods.
        return goods == null ? 0 : goods.size();
    }


    /**
     * Caches the cell's views at creation so binding does no lookups.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgThumb;
        public TextView titleView;
        public TextView moneyView;
        public TextView zhuanView;
        public TextView oldPriceView;
        public LinearLayout rootLayout;

        public Re_ViewHolder(View itemView) {
            super(itemView);
            this.imgThumb = itemView.findViewById(R.id.img);
            this.titleView = itemView.findViewById(R.id.tx_title);
            this.moneyView = itemView.findViewById(R.id.tx_money);
            this.zhuanView = itemView.findViewById(R.id.zhuan);
            this.oldPriceView = itemView.findViewById(R.id.tx_old_price);
            rootLayout = itemView.findViewById(R.id.lin_root);


        }
    }
}
