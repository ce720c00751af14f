/*
 * Binds each goods entry of an SJ_List_Bean to a sj_pay_goods_item row. The row shows the
 * description, the title, a price with a currency prefix taken from resources, an optional second
 * price, a rounded picture, the quantity, the optional selected specs and a shopmoney amount. The
 * payType string decides which of the price block and the lin_dhq block is visible.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class GoodsAdapter extends BaseListAdapter<SJ_List_Bean.DataBean.GoodBean> {


    public GoodsAdapter(Context context, List<SJ_List_Bean.DataBean.GoodBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_pay_goods_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_List_Bean.DataBean.GoodBean goodBean = items.get(position);
        if (goodBean != null) {
            holder.findView(R.id.des, TextView.class).setText(goodBean.getGdes());
            TextView specs = holder.findView(R.id.specs, TextView.class);
            holder.findView(R.id.tx_title, TextView.class).setText(goodBean.getGtitle());
            holder.findView(R.id.price, TextView.class).setText(context.getString(R.string.yuan_) + goodBean.getGprice());

            String gaprice = goodBean.getGaprice();
            if (!TextUtils.isEmpty(gaprice)) {
                // When gaprice is null or empty, the else branch sets empty text, so a recycled
                // row never keeps another item's second price.
                holder.findView(R.id.price_yy, TextView.class).setText(context.getString(R.string.yy) + gaprice);
            } else {
                holder.findView(R.id.price_yy, TextView.class).setText("");
            }

            ImageView img_pic = holder.findView(R.id.img_pic, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, goodBean.getGpic(), img_pic, 10);

            // Quantity is shown as "×" followed by getNum, so num 2 gives "×2".
            holder.findView(R.id.tx_num, TextView.class).setText("×" + goodBean.getNum());

            String specs_sel = goodBean.getSpecs_sel();
            // When nothing was selected, the specs line is set to GONE so it takes no space in the
            // row.
            if (!TextUtils.isEmpty(specs_sel)) {
                specs.setVisibility(View.VISIBLE);
                specs.setText(context.getString(R.string.specs_sel) + specs_sel);
            } else {
                specs.setVisibility(View.GONE);
            }

            RelativeLayout rel_price = holder.findView(R.id.rel_price, RelativeLayout.class);
            LinearLayout lin_dhq = holder.findView(R.id.lin_dhq, LinearLayout.class);

            holder.findView(R.id.q_num, TextView.class).setText(goodBean.getShopmoney());

            // "1" shows only the price block, "2" shows only lin_dhq, and any other non-empty
            // value shows both.
            String payType = goodBean.getPayType();
            if (!TextUtils.isEmpty(payType)) {
                if (payType.equals("1")) {
                    rel_price.setVisibility(View.VISIBLE);
                    lin_dhq.setVisibility(View.GONE);
                } else if (payType.equals("2")) {
                    rel_price.setVisibility(View.GONE);
                    lin_dhq.setVisibility(View.VISIBLE);
                } else {
                    rel_price.setVisibility(View.VISIBLE);
                    lin_dhq.setVisibility(View.VISIBLE);
                }
            }


        }
    }
}
