/*
 * Supplies a list of image URLs to a grid, one rounded, cached picture per cell;
 * OrderStatusAdapter uses it for its picture strip.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class PicListAdapter extends BaseListAdapter<String> {
    public PicListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.pic_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        String url = items.get(position);
        // Each cell uses corner radius 10, the same radius ShopListAdapter uses for goods
        // pictures.
        ImageLoader.loadRoundedImageCached(context, url, holder.findView(R.id.pic, ImageView.class), 10);
    }
}
