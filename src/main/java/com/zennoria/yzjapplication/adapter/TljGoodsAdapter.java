/*
 * Binds product beans into R.layout.tlj_goods_item cells: a rounded picture, the title, the
 * get_tlj_Price value under a label, the original price struck through, and the goods price.
 * setList swaps the list without refreshing, so the caller notifies the adapter afterwards.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 商品列表适配器
 */
public class TljGoodsAdapter extends BaseListAdapter<CommodyList.DataBean> {

    public TljGoodsAdapter(Context context, List<CommodyList.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the caller's list by reference, without a copy.
     */
    public void setList(List<CommodyList.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.tlj_goods_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        CommodyList.DataBean item = items.get(position);
        if (item != null) {
            ImageView iconIV = holder.findView(R.id.icon, ImageView.class);
            // The picture is requested on every bind with corner radius 14, so a recycled cell
            // always switches to this item's picture.
            ImageLoader.loadRoundedImageCached(context, item.getPic(), iconIV, 14);

            holder.findView(R.id.name, TextView.class).setText(item.getTitle());

            // The label prefix comes from a string resource, and the value follows it unformatted.
            holder.findView(R.id.red_page, TextView.class).setText(context.getString(R.string.red_page) + item.get_tlj_Price());

            // Unlike SearchResultGridAdapter, the original price is not parsed or formatted, and
            // an empty value still overwrites the old text.
            holder.findView(R.id.old_price, TextView.class).setText(context.getString(R.string.yuan_) + item.getOrg_Price());
            // The flags are set on every bind because the paint belongs to a recycled view.
            // Setting them replaces any other paint flags, so anti-aliasing is added back along
            // with the strike-through.
            holder.findView(R.id.old_price, TextView.class).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中划线并加清晰

            // The goods price is set as received, with no currency prefix.
            holder.findView(R.id.price, TextView.class).setText(item.getGoods_price());
        }
    }
}
