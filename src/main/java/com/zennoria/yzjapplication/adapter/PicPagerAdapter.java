/*
 * Shows a list of image URLs as an endlessly swipeable ViewPager. The count is Integer.MAX_VALUE,
 * and each position wraps onto the list by modulo. Every page gets a new ImageView that Picasso
 * fills, and that view is the page key, so destroyItem can remove it directly.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter {
    private List<String> pictures;
    private Context context;

    public PicPagerAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // A missing or empty list reports no pages.
        return pictures != null && !pictures.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 pictures, position 7 maps to index 1 (7 % 3). For an empty list the index stays
        // 0, but getCount then reports no pages.
        int ipostion = 0;
        if (pictures != null && pictures.size() > 0) {
            ipostion = position % pictures.size();
        }
        ImageView imageView = new ImageView(container.getContext());
        final String imageURL = pictures.get(ipostion);
        // An empty URL leaves the ImageView blank instead of loading. RGB_565 decoding uses two
        // bytes per pixel, half of what ARGB_8888 needs.
        if (!TextUtils.isEmpty(imageURL)) {
            //加载图片
            Picasso.with(context)
                    .load(imageURL)
                    .fit()
                    .placeholder(R.mipmap.img_loading)
                    .error(R.mipmap.img_loading)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
