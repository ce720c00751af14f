/*
 * Binds VIP goods items into rows of the vip_item layout. Unlike the other adapters, the logo sits
 * in its own image view next to a plain-text title, and prices get a literal "¥" instead of a
 * string resource.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class VipGoodsListAdapter extends BaseListAdapter<VIP_Goods_Bean.DataBean> {

    public VipGoodsListAdapter(Context context, List<VIP_Goods_Bean.DataBean> mSearchData) {
        this.context = context;
        this.items = mSearchData;
    }


    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // A null entry leaves its row unchanged.
        VIP_Goods_Bean.DataBean data = items.get(position);
        if (data != null) {
            ImageLoader.loadRoundedImage(context, data.getGoodsThumbUrl(), holder.findView(R.id.img, ImageView.class), 10);
            holder.findView(R.id.tx_title, TextView.class).setText(data.getGoodsName());
            // The logo is set on each bind, which keeps a recycled row showing the same icon.
            holder.findView(R.id.img_small_icon, ImageView.class).setImageResource(R.mipmap.vip_logo);
            holder.findView(R.id.tx_money, TextView.class).setText("¥" + data.getVipPrice());
            holder.findView(R.id.tx_old_price, TextView.class).setText("¥" + data.getMarketPrice());
            // setFlags replaces the paint's flags, so anti-aliasing is set again with the
            // strikethrough.
            holder.findView(R.id.tx_old_price, TextView.class).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.vip_item;
    }

}
