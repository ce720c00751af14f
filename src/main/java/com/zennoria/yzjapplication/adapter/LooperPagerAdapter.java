/*
 * Feeds an endlessly looping banner pager from parallel lists of image URLs, links and share
 * codes. The pager position is reduced modulo the URL count, and each picture is fetched on a
 * worker thread and then set on the main thread. Unless skipPalette is set or the cache already
 * holds one entry per URL, each bitmap's dominant colour is sent to BannerColorDispatcher under
 * its real list index. Tapping a banner opens a web page for http links, hands other links and the
 * share code to RouteUtils, or shows a toast when the link is empty.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.callback.BannerColorDispatcher;
import com.zennoria.yzjapplication.tools.RoundedCornersTransformation;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LooperPagerAdapter extends PagerAdapter {
    /**
     * Null until setData is called. getCount reports 0 pages while it is null or empty.
     */
    private List<String> urls = null;
    /**
     * Read at the same index as urls, so links and shareCodes must be at least as long as urls.
     */
    private List<String> links = new ArrayList<>();
    private List<String> shareCodes = new ArrayList<>();
    /**
     * Used as the Picasso request tag, which groups these loads so they can be paused or cancelled
     * together.
     */
    private RoundedCornersTransformation loader;
    /**
     * Only its size is read here. When it equals the URL count, colour extraction is skipped.
     */
    private HashMap cache;
    private boolean skipPalette;

    public void setCache(HashMap cache) {
        this.cache = cache;
    }

    private Context context;

    public LooperPagerAdapter(Context context, int cacheSize) {
        if (loader == null)
            loader = new RoundedCornersTransformation(cacheSize);

        this.context = context;
    }

    public LooperPagerAdapter(Context context, int cacheSize, boolean skipPalette) {
        this.skipPalette = skipPalette;
        if (loader == null)
            loader = new RoundedCornersTransformation(cacheSize);

        this.context = context;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the user swipe in either direction for a very long time, and
        // instantiateItem folds each position back into the list.
        if (urls != null && urls.size() > 0)
            return Integer.MAX_VALUE;
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == (o);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        int pos = 0;
        if (urls != null && urls.size() > 0) {
            // For example, pager position 7 with 3 URLs maps to index 1.
            pos = position % urls.size();
        }
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        final String url = urls.get(pos);
        final String link = links.get(pos);
        final String shareCode = shareCodes.get(pos);
        final int finalPos = pos;

        if (!TextUtils.isEmpty(url)) {
            // Picasso's blocking get() must not run on the main thread, so each page load gets its
            // own thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // RGB_565 uses two bytes per pixel instead of four, at the cost of the
                        // alpha channel.
                        final Bitmap bitmap = Picasso.with(context).load(url).tag(loader).config(Bitmap.Config.RGB_565).get();
                        if (null != bitmap) {
                            // Views may only be changed on the main thread, so the bitmap is
                            // handed back through post.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);

                                    if (skipPalette) {
                                        return;
                                    }
                                    // skip when the color cache already covers every url
                                    if (cache != null && cache.size() == urls.size()) {
                                        return;
                                    }
                                    // The real list index is passed, not the huge pager position,
                                    // so listeners can match the colour to the banner.
                                    applyPalette(finalPos, bitmap);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(link)) {
                    Toast.makeText(context, "链接为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The "http" prefix also matches "https". Any other link is treated as an in-app
                // route.
                if (link.startsWith("http")) {
                    context.startActivity(new Intent(context, WebActivity.class).putExtra("url", link));
                } else {
                    RouteUtils.routeTo(context, link, shareCode);
                }

            }
        });

        // The same view is added and returned, which is what isViewFromObject compares against.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Does not notify the pager, so a pager that is already showing pages needs
     * notifyDataSetChanged from the caller.
     */
    public void setData(List<String> urls, List<String> links, List<String> shareCodes) {
        this.urls = urls;
        this.links = links;
        this.shareCodes = shareCodes;
    }

    /**
     * Palette works out the colours off the main thread and reports through the listener. Any
     * failure to find a dominant swatch falls back to red_new.
     */
    private void applyPalette(final int position, Bitmap bitmap) {
        Palette.from(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // Dispatch the dominant color, falling back to red_new
                        if (null != palette) {
                            Palette.Swatch swatch = palette.getDominantSwatch();
                            if (null != swatch) {
                                BannerColorDispatcher.dispatch(position, swatch.getRgb());
                            } else {
                                BannerColorDispatcher.dispatch(position, context.getResources().getColor(R.color.red_new));
                            }
                        } else {
                            BannerColorDispatcher.dispatch(position, context.getResources().getColor(R.color.red_new));
                        }
                    }
                });
    }
}
