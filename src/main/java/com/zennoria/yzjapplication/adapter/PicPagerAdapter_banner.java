/*
 * Runs an endless banner pager over three parallel lists, of image URLs, links and titles, that
 * share one index. Each position wraps onto the lists by modulo and gets a new ImageView that
 * Picasso fills. Its click handler opens http links in WebActivity and passes any other non-empty
 * link, with its title, to RouteUtils.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.tools.RoundedCornersTransformation;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.List;

public class PicPagerAdapter_banner extends PagerAdapter {
    private List<String> pictures;
    private List<String> links;
    private List<String> titles;
    private Context context;
    /**
     * Created once per adapter with the value 16. It is passed to Picasso only as a request tag,
     * not as a transform.
     */
    private RoundedCornersTransformation cache;

    public PicPagerAdapter_banner(Context context, List<String> pictures, List<String> links, List<String> titles) {
        this.context = context;
        this.pictures = pictures;
        this.links = links;
        this.titles = titles;
        if (cache == null) {
            cache = new RoundedCornersTransformation((int) 16);
        }
    }

    @Override
    public int getCount() {
        // Same endless-swipe count as PicPagerAdapter; an empty list reports no pages.
        return pictures != null && !pictures.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int ipostion = 0;
        if (pictures != null && pictures.size() > 0) {
            // Position 5 with 2 banners gives index 1. Links and titles are read at that same
            // index, so both lists must be at least as long as pictures.
            ipostion = position % pictures.size();
        }
        ImageView imageView = new ImageView(container.getContext());
        final String imageURL = pictures.get(ipostion);
        // These are final so the click listener below can capture this page's values.
        final String link = links.get(ipostion);
        final String title = titles.get(ipostion);
        if (!TextUtils.isEmpty(imageURL)) {
            //加载图片
            Picasso.with(context)
                    .load(imageURL)
                    .fit()
                    .placeholder(R.mipmap.img_loading)
                    .error(R.mipmap.img_loading)
                    .config(Bitmap.Config.RGB_565)
                    .tag(cache)
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with an empty link does nothing when tapped. Any link starting with
                // "http", including https, opens the in-app web page.
                if (TextUtils.isEmpty(link)) return;
                if (link.startsWith("http")) {
                    context.startActivity(new Intent(context, WebActivity.class).putExtra("url", link));
                } else {
                    RouteUtils.routeTo(context, link, title);
                }
            }
        });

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
