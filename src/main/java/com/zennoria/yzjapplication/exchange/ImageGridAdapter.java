/*
 * Shows a list of image URLs in the ex_img_item layout, loading each with Picasso into the item's
 * image view. Each load shows the img_loading placeholder, decodes in RGB_565 (16 bits per pixel,
 * no alpha) and applies a ResizeTransform built from the radius passed to the constructor.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.custom.ResizeTransform;

import java.util.List;

/**
 * 图片栏适配器
 */
public class ImageGridAdapter extends BaseListAdapter<String> {

    private int radius;

    public ImageGridAdapter(Context context, List<String> list, int radius) {
        this.context = context;
        this.items = list;
        this.radius = radius;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        String pic = items.get(position);
        // Null or empty URLs start no load, leaving the view as it is.
        if (!TextUtils.isEmpty(pic)) {
            ImageView imageView = holder.findView(R.id.img_item, ImageView.class);
            // A new transform is built per bind, each from the same radius.
            ResizeTransform transformation = new ResizeTransform(radius);
            Picasso.with(context)
                    .load(pic)
                    .placeholder(R.mipmap.img_loading)
                    .config(Bitmap.Config.RGB_565)
                    .transform(transformation)
                    .into(imageView);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.ex_img_item;
    }
}
