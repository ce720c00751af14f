/*
 * Lists traders, one row each with a logo loaded through ImageLoader, a name, the getShot text and
 * a distance text. Data comes from the constructor or a later setList call.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.TJ_Trader_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 商家列表适配器
 */
public class TraderAdapter extends BaseListAdapter<TJ_Trader_Bean.DataBean> {

    public TraderAdapter(Context context, List<TJ_Trader_Bean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the held list reference; the previous list object is left as it was.
     */
    public void setList(List<TJ_Trader_Bean.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.tj_trader_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        TJ_Trader_Bean.DataBean item = items.get(position);
        if (item != null) {
            String pic = item.getLogo();
            // The logo value goes straight to ImageLoader, even when empty, so that loader decides
            // what an empty or missing logo shows.
            ImageLoader.loadRoundedImageCachedAlt(context, pic, holder.findView(R.id.pic, ImageView.class), 10);

            holder.findView(R.id.name, TextView.class).setText(item.getName());

            holder.findView(R.id.num, TextView.class).setText(item.getShot());

            holder.findView(R.id.locat, TextView.class).setText(item.getDistance());
        }
    }
}
