/*
 * Fills one grid cell per exchange item: the first product picture with 20-pixel rounded corners,
 * the short title, the price with the "兑换券" voucher suffix, a fixed "立即兑换" label and a sales count
 * after the dh_sale string. Items come from the list given to the constructor, and every cell uses
 * the grid_exchange_item layout.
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

public class ExchangeGridAdapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean> {

    public ExchangeGridAdapter(Context context, List<Exchange_Goods_Bean.DataBeanX.DataBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Exchange_Goods_Bean.DataBeanX.DataBean bean = items.get(position);
        // A null entry skips all binding, so the cell keeps whatever the reused view last showed.
        if (bean != null) {
            List<String> pictures = bean.getGoods_pic();
            // Only the first picture is used; a null or empty picture list leaves the image view
            // as it is.
            if (pictures != null && pictures.size() > 0) {
                ImageLoader.loadRoundedImageCached(context, pictures.get(0),
                        holder.findView(R.id.img, ImageView.class), 20);
            }
            holder.findView(R.id.tx_title, TextView.class).setText(bean.getShort_title());

            holder.findView(R.id.tx_money, TextView.class).setText(bean.getMoney_price() + "兑换券");
            holder.findView(R.id.tx_dh, TextView.class).setText("立即兑换");
            holder.findView(R.id.people, TextView.class).setText(context.getString(R.string.dh_sale) + bean.getSales_num());
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.grid_exchange_item;
    }
}
