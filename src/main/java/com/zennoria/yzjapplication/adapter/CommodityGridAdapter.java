/*
 * Renders product cells for a grid. setGoodsList supplies the list, and getView recycles cells
 * through a GoodsViewHolder tag and fills each one from a CommodyList.DataBean. The title gets an
 * inline logo picked by the IsTmall flag, and the original price is shown struck through. The
 * commission label is chosen from two commission fields, with the agent value taking precedence.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 商品列表适配器
 */
public class CommodityGridAdapter extends BaseAdapter {
    private Context context;
    private List<CommodyList.DataBean> goodsList;
    private final UserConfig userConfig = UserConfig.instance();

    public CommodityGridAdapter(Context context) {
        super();
        this.context = context;

    }
    /**
     * Keeps the caller's list by reference and does not notify; call notifyDataSetChanged after
     * setting it.
     */
    public void setGoodsList(List<CommodyList.DataBean> goodsList) {
        this.goodsList = goodsList;
    }
    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid can be attached before data arrives.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_tb, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.tx_title);
            holder.price = (TextView) convertView.findViewById(R.id.tx_money);
            holder.sales = (TextView) convertView.findViewById(R.id.people);
            holder.coupon = (TextView) convertView.findViewById(R.id.quan_num);
            holder.commission = (TextView) convertView.findViewById(R.id.zhuan);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.tx_old_price);
            holder.tmallIcon = (TextView) convertView.findViewById(R.id.img_icon);
            // Hidden once at inflation time and never shown by getView; the logo is drawn inside
            // the title span instead.
            holder.tmallIcon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        CommodyList.DataBean tbItem = goodsList.get(position);
        if (tbItem != null) {
            // 商品图片
            ImageLoader.loadRoundedImageCached(context, tbItem.getPic(), holder.image, 20);

       // 设置标题前显示淘宝/天猫 logo 根据 IsTmall 标识
       int iconRes = tbItem.getIsTmall() == 1 ? R.mipmap.logo_home_tamll : R.mipmap.logo_home_taobao;
       // Any IsTmall value other than 1 gets the default logo. The first of the two leading spaces
       // is replaced by the logo span, and the second separates it from the title.
       SpannableString ss = new SpannableString("  " + tbItem.getTitle());
       android.graphics.drawable.Drawable d = context.getResources().getDrawable(iconRes);
       // Without bounds the span's drawable would have zero size.
       d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
       ss.setSpan(new com.zennoria.yzjapplication.custom.CenteredImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
       holder.title.setText(ss);
       holder.price.setText(context.getString(R.string.yuan_) + tbItem.getPrice());

	        // The agent commission takes priority, and share_com is consulted only when the agent
	        // value is empty or "0.00".
	        String commission = tbItem.getAgent_share_com();
	        String lgcommission = tbItem.getShare_com();
	        // For example, agent "0.00" with share "1.50" shows yugyj_ + "1.50" +
	        // exchangeCouponLabel. Agent "2.30" shows yugyj_ + "2.30" + agent_com whatever share
	        // holds. The label is hidden when share is also empty, "0" or "0.00".
	        if (TextUtils.isEmpty(commission) || commission.equals("0.00")) {
	            if (TextUtils.isEmpty(lgcommission) || lgcommission.equals("0") || lgcommission.equals("0.00")) {
	                // Every branch sets visibility explicitly, so a recycled cell does not keep
	                // the previous item's label state.
	                holder.commission.setVisibility(View.GONE);
	            } else {
                    holder.commission.setVisibility(View.VISIBLE);
	                holder.commission.setText(context.getString(R.string.yugyj_)
	                        + lgcommission + com.zennoria.yzjapplication.net.AppConfig.exchangeCouponLabel);
	            }
	        } else {
	            holder.commission.setVisibility(View.VISIBLE);
	            holder.commission.setText(context.getString(R.string.yugyj_) 
	                    + commission + context.getString(R.string.agent_com));
	        }

	        holder.oldPrice.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + tbItem.getOrg_Price());
	        // setFlags overwrites all paint flags with strike-through plus anti-alias.
	        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.sales.setText(context.getString(R.string.sale_s) + tbItem.getSales_num() + context.getString(R.string.jian));
	        // The coupon amount is followed by the "much" string resource.
	        holder.coupon.setText(tbItem.getQuan_price() + context.getString(R.string.much));
        }

        return convertView;
    }

    /**
     * Per-cell cache of child views, kept as the cell's tag.
     */
    public class GoodsViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView sales;
        public TextView coupon;
        public TextView commission;
        public TextView oldPrice;
        public TextView tmallIcon;
    }
}
