/*
 * Binds Show_Goods_Bean.DataBean entries into rows of a list layout. Each row shows the first
 * picture rounded, the title, the price and a sales line. Tapping a row opens
 * SelfShow_GoodsDetailActivity with the item and the flag isHide set to true. The context and the
 * list are inherited BaseListAdapter fields, which the constructor sets.
 */
package com.zennoria.yzjapplication.vip_module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;

import java.util.List;

public class ShowGoodsAdapter extends BaseListAdapter<Show_Goods_Bean.DataBean> {
    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to that list show
     * up in this adapter.
     */
    public ShowGoodsAdapter(Context context, List<Show_Goods_Bean.DataBean> items) {
        this.context = context;
        this.items = items;

    }
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.vip_moudle_goods_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Show_Goods_Bean.DataBean goods = items.get(position);

        // A null entry leaves the recycled row's views as they were.
        if (goods != null) {
            List<String> goods_pic = goods.getGoods_pic();
            // When an item has no pictures, the image view is not touched.
            if (goods_pic != null && goods_pic.size() > 0) {
                ImageLoader.loadRoundedImageCached(context, goods_pic.get(0), holder.findView(R.id.img, ImageView.class), 20);
            }
            holder.findView(R.id.tx_title, TextView.class).setText(goods.getGoods_title());
            holder.findView(R.id.tx_money, TextView.class).setText(goods.getPrice());
            // The sales line is the localized prefix, then the raw count, then the localized unit
            // string, joined directly.
            holder.findView(R.id.people, TextView.class).setText(context.getString(R.string.sale_s)+goods.getSales_num()+context.getString(R.string.jian));

            holder.findView(R.id.lin_root, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the bean as an extra requires it to be Serializable or Parcelable.
                    context.startActivity(new Intent(context, SelfShow_GoodsDetailActivity.class).putExtra("goods", goods).putExtra("isHide", true));
                }
            });

        }
    }
}
