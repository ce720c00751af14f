/*
 * Binds VIP goods items into list rows built from the vip_goods_item layout, with views reached
 * through the cached holder's findView. Each row shows a 200 by 200 thumbnail, a title led by an
 * inline logo, the VIP price and a struck-through market price.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class VipGoodsItemAdapter extends BaseListAdapter<VIP_Goods_Bean.DataBean> {

    /**
     * Sets the context and items fields from the base class; the list is kept by reference, not
     * copied.
     */
    public VipGoodsItemAdapter(Context context, List<VIP_Goods_Bean.DataBean> mSearchData) {
        this.context = context;
        this.items = mSearchData;
    }


    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // Null entries are allowed in the list; their rows are left without new content.
        VIP_Goods_Bean.DataBean data = items.get(position);
        if (data != null) {
            ImageLoader.loadResizedImage(context, data.getGoodsThumbUrl(), holder.findView(R.id.img, ImageView.class), 200, 200);
            // The two spaces leave index 0 for the logo span and index 1 as a gap before the name.
            SpannableString spannableString = new SpannableString("  " + data.getGoodsName());
            Drawable drawable = context.getResources().getDrawable(R.mipmap.vip_logo);
            // Bounds must be set for the image span to draw at the logo's own size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            holder.findView(R.id.tx_title, TextView.class).setText(spannableString);


            // The VIP price is prefixed by the vip_after string, unlike the other adapters, which
            // use the currency label.
            holder.findView(R.id.tx_money, TextView.class).setText(context.getString(R.string.vip_after) + data.getVipPrice());
            holder.findView(R.id.tx_old_price, TextView.class).setText(context.getString(R.string.yuan_) + data.getMarketPrice());
            // setFlags replaces all paint flags, so anti-aliasing is set with the strikethrough.
            holder.findView(R.id.tx_old_price, TextView.class).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.vip_goods_item;
    }

}
