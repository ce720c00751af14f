/*
 * Binds points exchange goods into grid cells. Each bind reads one bean by position, and null
 * beans are skipped, so their cells keep recycled content. The list is held as given and has no
 * setter, so rows change only when the caller edits that list and refreshes the adapter.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Points exchange goods in R.layout.sj_jf_goods_item: first picture, short title, score cost and
 * sales count.
 */
public class ScoreGoodsAdapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean> {

    /**
     * Stores the caller's list without copying it; no method here replaces it later.
     */
    public ScoreGoodsAdapter(Context context, List<Exchange_Goods_Bean.DataBeanX.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        Exchange_Goods_Bean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            List<String> goods_pic = bean.getGoods_pic();
            // Only the first picture is shown; with none, the image view keeps whatever a recycled
            // row loaded.
            if (goods_pic != null && goods_pic.size() > 0) {
                ImageLoader.loadRoundedImageCached(context,goods_pic.get(0), holder.findView(R.id.img_pic, ImageView.class), 20);
            }
            holder.findView(R.id.tx_title, TextView.class).setText(bean.getShort_title());

            // Score and sales values are joined as they come: the score goes before its unit
            // string, and the sales count goes after its label.
            holder.findView(R.id.jf_num, TextView.class).setText(bean.getScore() + context.getString(R.string.jf));
            holder.findView(R.id.sale_num, TextView.class).setText(context.getString(R.string.clother_top) + bean.getSales_num());

        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.sj_jf_goods_item;
    }

}
