/*
 * Binds JD or PDD goods records to item rows through BaseListAdapter. Each row gets a picture with
 * corner radius 10, the SKU name, a small platform icon, and the discounted and struck-through
 * original prices, both prefixed with a yuan sign. The platform string given to the constructor
 * stays fixed for the adapter's life and picks the icon for every row.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class JdPddGoodsAdapter extends BaseListAdapter<JDPDD_Bean.DataBean> {

    private String platform;

    public JdPddGoodsAdapter(Context context, List<JDPDD_Bean.DataBean> items, String platform) {
        this.context = context;
        this.items = items;
        this.platform = platform;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        JDPDD_Bean.DataBean bean = items.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImage(context, bean.getPicUrl(), holder.findView(R.id.img, ImageView.class), 10);
            holder.findView(R.id.tx_title, TextView.class).setText(bean.getSkuName());

            // With an empty or null platform the icon is not set here, so the view keeps whatever
            // image it already had.
            if(!TextUtils.isEmpty(platform)){
                // Exactly "jd" gives the JD icon; any other non-empty value gives the pindd icon.
                if(platform.equals("jd")){
                    holder.findView(R.id.img_small_icon,ImageView.class).setImageResource(R.mipmap.logo_home_jd);
                }else {
                    holder.findView(R.id.img_small_icon,ImageView.class).setImageResource(R.mipmap.logo_home_pindd);
                }
            }


            holder.findView(R.id.tx_money, TextView.class).setText("¥"+bean.getWlPrice_after());
            holder.findView(R.id.tx_old_price, TextView.class).setText("¥"+bean.getWlPrice());
            // setFlags replaces all paint flags, so anti-alias is passed again next to
            // strike-through.
            holder.findView(R.id.tx_old_price, TextView.class).getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item;
    }

}
