/*
 * Shows exchangeable goods in a list, one row per bean of the list passed to the constructor,
 * which is kept by reference rather than copied.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ExchangeGoodsAdapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean> {
    
    public ExchangeGoodsAdapter(Context context, List<Exchange_Goods_Bean.DataBeanX.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.exc_item;
    }

    @Override
    public void bindView(CachedViewHolder cache, int position) {
        // A null entry is skipped without touching the row's views.
        Exchange_Goods_Bean.DataBeanX.DataBean item = items.get(position);
        if (item == null) {
            return;
        }
        List<String> goods_pic = item.getGoods_pic();
        // Only the first picture is loaded, with 10 passed as the rounding argument; rows without
        // pictures leave the image view as it was.
        if (goods_pic != null && goods_pic.size() > 0) {
            ImageLoader.loadRoundedImage(context, goods_pic.get(0), cache.findView(R.id.img, ImageView.class), 10);
        }
        cache.findView(R.id.tx_title, TextView.class).setText(item.getShort_title());
        // The price always shows money_price in vouchers and the button text is fixed, so nothing
        // in these rows depends on score.
        cache.findView(R.id.tx_money, TextView.class).setText(item.getMoney_price() + "兑换券");
        cache.findView(R.id.tx_dh, TextView.class).setText("立即兑换");
    }
}
