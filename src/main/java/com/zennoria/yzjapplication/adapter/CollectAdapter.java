/*
 * Feeds a list of saved items. The caller hands in a list through setData, and getView inflates or
 * recycles a row, caches its child views in a CollectViewHolder tag, then fills them from the
 * DataBean at that position. The title is prefixed with a logo drawn as an inline image span.
 * ctype picks that logo, decides whether the coupon and sales views show, and picks the prefix of
 * the after-coupon price line. setData stores the caller's list reference, so later changes to
 * that list appear on the next redraw.
 */
package com.zennoria.yzjapplication.adapter;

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
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 收藏列表适配器
 */
public class CollectAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, loading images and reading string and drawable resources.
     */
    private Context context;
    private List<CollectBean.DataBean> collectList;

    public CollectAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the list by reference and does not notify; the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setData(List<CollectBean.DataBean> orderList) {
        this.collectList = orderList;
    }
    
    /**
     * Empties the list held by reference, so the caller's own list is emptied too; setData must
     * have been given a non-null list first.
     */
    public void clear() {
        collectList.clear();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return collectList == null ? 0 : collectList.size();
    }

    @Override
    public Object getItem(int position) {
        return collectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectViewHolder holder;
        // Inflate only when no recycled row is offered; the holder saved as the tag spares the
        // findViewById lookups when the row is reused.
        if (convertView == null) {
            holder = new CollectViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mycollect_item, null);
	        holder.image = (ImageView) convertView.findViewById(R.id.img_goods_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tx_goods_title);
            holder.message = (TextView) convertView.findViewById(R.id.tx_goods_msg);
            holder.price = (TextView) convertView.findViewById(R.id.tx_yj);
            holder.sales = (TextView) convertView.findViewById(R.id.tx_xl);
            holder.coupon = (TextView) convertView.findViewById(R.id.tx_quan);
            convertView.setTag(holder);
        } else {
            holder = (CollectViewHolder) convertView.getTag();
        }
        CollectBean.DataBean orderBean = collectList.get(position);
        if (orderBean != null) {
            // 商品图片
            String image = orderBean.getGoods_image();
            // Image loading is skipped when the URL is null or empty.
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.loadImage(context, image, holder.image);
            }

            // 设置标题前显示对应平台的 logo
            String ctype = orderBean.getCtype();
            // Default logo, kept when ctype matches none of the cases.
            int iconRid = R.mipmap.logo_home_taobao;
            // Each case sets both the logo and the visibility of coupon and sales, because a
            // recycled row may still carry the previous item's state; for example a "5" row hides
            // both views and a later "1" row in the same view shows them again.
            switch (ctype) {
                case "1":
                    iconRid = R.mipmap.logo_home_taobao;
                    holder.coupon.setVisibility(View.VISIBLE);
                    holder.sales.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    iconRid = R.mipmap.logo_home_tamll;
                    holder.coupon.setVisibility(View.VISIBLE);
                    holder.sales.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    iconRid = R.mipmap.logo_home_jd;
                    holder.coupon.setVisibility(View.VISIBLE);
                    holder.sales.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    iconRid = R.mipmap.logo_home_pindd;
                    holder.coupon.setVisibility(View.VISIBLE);
                    holder.sales.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    iconRid = R.mipmap.vip_logo;
                    holder.coupon.setVisibility(View.GONE);
                    holder.sales.setVisibility(View.GONE);
                    break;
            }

            // The two leading spaces give the span a slot: characters 0 to 1, the first space, are
            // drawn as the logo, and the second space separates it from the title.
            SpannableString ss = new SpannableString("  " + orderBean.getGoods_title());
            Drawable d = context.getResources().getDrawable(iconRid);
            // Bounds are set to the drawable's minimum size, since a drawable with its default
            // empty bounds would draw at zero size inside the span.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ss.setSpan(new com.zennoria.yzjapplication.custom.CenteredImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(ss);
            // Rows with ctype "5" use the vip_after prefix for the discounted price; every other
            // ctype uses quan_after.
            if (ctype.equals("5")) {
                holder.message.setText(context.getString(R.string.vip_after) + orderBean.getGoods_coupon_price());
            } else {
                holder.message.setText(context.getString(R.string.quan_after) + orderBean.getGoods_coupon_price());
            }

            holder.price.setText(context.getString(R.string.old_price_) + context.getString(R.string.yuan_) + orderBean.getPrice());
            // setFlags replaces the paint's whole flag set, so strike-through and anti-aliasing
            // are set together in one call.
            holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.sales.setText(context.getString(R.string.clother_top) + orderBean.getSale());
            // The coupon amount comes first, followed by the "much" string resource.
            holder.coupon.setText(orderBean.getCoupon_price() + context.getString(R.string.much));

        }
        return convertView;
    }
    /**
     * Per-row cache of child views, stored as the row's tag by getView.
     */
    public class CollectViewHolder {
        public ImageView image;
        public TextView title;
        public TextView message;
        public TextView price;
        public TextView sales;
        public TextView coupon;

    }
}
