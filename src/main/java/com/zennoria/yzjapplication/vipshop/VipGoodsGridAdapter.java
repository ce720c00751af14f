/*
 * Fills grid cells for a list of VIP goods items. Each cell shows a rounded thumbnail, a title led
 * by an inline logo image, the VIP price, a struck-through market price, an optional earnings line
 * and a fixed count. The list is handed in through setGoods and read by getCount, getItem and
 * getView. getView inflates a cell only when no recycled view is given, and keeps the cell's child
 * views in a holder stored as the view's tag so later calls skip the lookups.
 */
package com.zennoria.yzjapplication.vipshop;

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
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class VipGoodsGridAdapter extends BaseAdapter {
    private List<VIP_Goods_Bean.DataBean> goods;


    private Context context;

    public VipGoodsGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the list reference; cells are filled from whatever list the adapter holds when
     * getView runs.
     */
    public void setGoods(List<VIP_Goods_Bean.DataBean> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null list, as before setGoods is first called, reports an empty grid instead of
        // failing.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check, so this relies on positions below getCount.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        // A new cell gets its views looked up once; a recycled cell gets its holder back from the
        // tag set below.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vip_item_grid, null);
            holder.imageView = convertView.findViewById(R.id.img);
            holder.titleView = convertView.findViewById(R.id.tx_title);
            holder.moneyView = convertView.findViewById(R.id.tx_money);
            holder.peopleView = convertView.findViewById(R.id.people);
            holder.quanNumView = convertView.findViewById(R.id.quan_num);
            holder.oldPriceView = convertView.findViewById(R.id.tx_old_price);
            holder.zhuanView = convertView.findViewById(R.id.zhuan);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        final VIP_Goods_Bean.DataBean dataBean = goods.get(position);
        if (dataBean != null) {
            ImageLoader.loadRoundedImage(context, dataBean.getGoodsThumbUrl(), holder.imageView, 10);
            // Two leading spaces are added because the span below replaces only index 0 with the
            // logo, leaving index 1 as a gap. For a name "Bag" the text is "  Bag": logo, space,
            // then the name from index 2.
            SpannableString spannableString = new SpannableString("  " + dataBean.getGoodsName());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.vip_logo);
            // An image span draws within the drawable's bounds, so without this the logo would
            // have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
            String shareCom = dataBean.getShare_com();
            // The earnings line is hidden for an empty value, the literal text "null" or "0". For
            // "3.5" it shows the zhuan label, then "3.5", then the coupon label.
            if (TextUtils.isEmpty(shareCom) || shareCom.equals("null") || shareCom.equals("0")) {
                // Visibility is set on both branches because cells are reused, and a recycled cell
                // would otherwise keep the state of its previous item.
                holder.zhuanView.setVisibility(View.GONE);
            } else {
                holder.zhuanView.setVisibility(View.VISIBLE);
                holder.zhuanView.setText(context.getString(R.string.zhuan) + shareCom + AppConfig.exchangeCouponLabel);
            }

            holder.moneyView.setText(context.getString(R.string.yuan_) + dataBean.getVipPrice());
            holder.oldPriceView.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + dataBean.getMarketPrice());
            // setFlags replaces the paint's flags, so anti-aliasing is set again alongside the
            // strikethrough.
            holder.oldPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.quanNumView.setText("0" + context.getString(R.string.much));

        }

        return convertView;

    }

    /**
     * Holds the child views of one cell so getView can reach them without findViewById on each
     * call.
     */
    public class GridViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView moneyView;
        public TextView peopleView;
        public TextView zhuanView;
        public TextView quanNumView;
        public TextView oldPriceView;
    }

}
