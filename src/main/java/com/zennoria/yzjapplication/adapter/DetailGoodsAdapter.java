/*
 * Binds each JDPDD_Bean.DataBean to a de_goods_item row through BaseListAdapter, which supplies
 * the context and items fields filled by the constructor and calls bindView for each position with
 * a CachedViewHolder. Each row shows a 200 by 200 picture, the SKU name led by a platform logo
 * chosen from type, the after price, and the original price struck through.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class DetailGoodsAdapter extends BaseListAdapter<JDPDD_Bean.DataBean> {

   private String type;

    public DetailGoodsAdapter(Context context, List<JDPDD_Bean.DataBean> items,String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        JDPDD_Bean.DataBean bean = items.get(position);
        if (bean != null) {


            ImageLoader.loadResizedImage(context,bean.getPicUrl(), holder.findView(R.id.img, ImageView.class),200,200);


            int drawable = R.mipmap.logo_home_pindd;
            // Only the exact string "jd" picks the JD logo. Any other value, such as "pdd", falls
            // to the pindd logo, so the initial assignment above is always overwritten.
            if(type.equals("jd")){
                drawable = R.mipmap.logo_home_jd;
            }else{
                drawable = R.mipmap.logo_home_pindd;
            }

            // The two leading spaces matter: the image span replaces the first, and the second
            // keeps a gap between the logo and the title.
            SpannableString spannable = new SpannableString("  " + bean.getSkuName());
            Drawable cancel = context.getResources().getDrawable(drawable);
            // A Drawable loaded from resources starts with empty bounds, so without this call the
            // span would take no space and the logo would not appear.
            cancel.setBounds(0, 0, cancel.getMinimumWidth(), cancel.getMinimumHeight());
            spannable.setSpan(new CenteredImageSpan(cancel), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.findView(R.id.tx_title, TextView.class).setText(spannable);
            holder.findView(R.id.tx_money, TextView.class).setText(context.getString(R.string.quan_after)+bean.getWlPrice_after());
            holder.findView(R.id.tx_old_price, TextView.class).setText(context.getString(R.string.yuan_)+bean.getWlPrice());
            // setFlags replaces the paint's whole flag set with strike-through plus anti-alias; it
            // does not add to the flags already there.
            holder.findView(R.id.tx_old_price, TextView.class).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.de_goods_item;
    }

}
