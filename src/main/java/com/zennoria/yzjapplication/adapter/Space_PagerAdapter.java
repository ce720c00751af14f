/*
 * Provides an endlessly scrolling banner. Each page is a new ImageView loaded with Picasso and
 * mapped back to a real entry by taking the position modulo the image count. setData supplies
 * three parallel lists of image URL, link and parameter, all indexed alike. A tap opens http links
 * in an in-app web screen, sends other non-empty links through RouteUtils with the matching
 * parameter, and shows a toast when the link is empty.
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.List;

public class Space_PagerAdapter extends PagerAdapter {

    private List<String> images;
    private List<String> links,params;
    private Context context;

    public Space_PagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Once a non-empty images list is set the count is Integer.MAX_VALUE; an empty list
        // gives a count of zero.
        return images != null && !images.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int p = 0;
        if (images != null && images.size() > 0) {
            // With 3 images, position 7 maps to 7 % 3 = 1, the second entry.
            p = position%images.size();
        }

        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        final String img = images.get(p);
        // links and params are read at the same index as images, so each must hold at least as
        // many entries as images.
        final String link = links.get(p);
        final String param = params.get(p);
        if (!TextUtils.isEmpty(img)) {
            // fit() resizes the image to the view bounds. RGB_565 stores two bytes per pixel with
            // no alpha, which halves memory against ARGB_8888.
            Picasso.with(context)
                    .load(img)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .into(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(link)){
                    Toast.makeText(context,"链接为空...",Toast.LENGTH_SHORT).show();
                }else {
                    // The prefix test also matches https links.
                    if (link.startsWith("http")){
                        context.startActivity(new Intent(context, WebActivity.class).putExtra("url",link));
                    }else {
                        RouteUtils.routeTo(context,link,param);
                    }
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Does not notify the pager; the caller must call notifyDataSetChanged for new data to appear.
     */
    public void setData(List<String> img,List<String> route,List<String> para){
        images = img;
        links = route;
        params = para;
    }
}
