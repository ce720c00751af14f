/*
 * Shows products in de_goods_item rows for a list fixed at construction. bindView loads each
 * picture resized to 200 by 200 and puts a Tmall or Taobao logo inline before the title. It then
 * shows the price after the quan_after prefix and strikes through the original price.
 */
package com.zennoria.yzjapplication.adapter;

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
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class GoodsDetailAdapter extends BaseListAdapter<CommodyList.DataBean> {

    public GoodsDetailAdapter(Context context, List<CommodyList.DataBean> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        CommodyList.DataBean bean = items.get(position);
        if (bean != null) {
            ImageLoader.loadResizedImage(context, bean.getPic(), holder.findView(R.id.img, ImageView.class), 200, 200);
            int TmailResId = 0;
            // Only 1 picks the Tmall logo; every other value, 0 included, picks the Taobao logo.
            if(bean.getIsTmall() == 1){
                TmailResId  =R.mipmap.logo_home_tamll;
            }else{
                TmailResId = R.mipmap.logo_home_taobao;
            }
            // The two leading spaces make room for the icon: the span covers index 0 to 1, so the
            // logo replaces the first space and the second keeps a gap. Example: "Shoes" becomes "
            // Shoes" with the icon drawn over character 0.
            SpannableString spanString = new SpannableString("  "+bean.getTitle());
            Drawable d = context.getResources().getDrawable(TmailResId);
            // A drawable used in a span is drawn within its bounds, so they are set here to its
            // minimum width and height.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(d);
            spanString.setSpan(span, 0, "1".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.findView(R.id.tx_title, TextView.class).setText(spanString);
            holder.findView(R.id.tx_money, TextView.class).setText(context.getString(R.string.quan_after)+bean.getPrice());
            holder.findView(R.id.tx_old_price, TextView.class).setText(context.getString(R.string.yuan_) + bean.getOrg_Price());
            // setFlags replaces all of the paint's flags, so anti-aliasing is listed again next to
            // strike-through.
            holder.findView(R.id.tx_old_price, TextView.class).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.de_goods_item;
    }
}
