/*
 * Supplies one ImageView cell per image url for a grid. It inflates R.layout.news_item_img only
 * when no recycled cell is offered, and it keeps the cell's ImageView in an ImageHolder stored as
 * the view's tag. getCount and getItem read straight from the list passed to setImageUrls, and
 * that setter does not refresh, so the caller notifies the grid after changing urls.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for a news row's images. It holds the url list it was given by reference, without
 * copying it.
 */
public class NewsListImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setImageUrls is called.
     */
    private List<String> imageUrls = new ArrayList<>();

    public NewsListImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list makes getCount throw. NewsListAdapter only passes lists of two or more entries.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a url when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        // Only a fresh cell is inflated and given a holder. A recycled cell brings its holder in
        // the tag, which saves a findViewById on each bind.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_item_img, null);
            holder.image = convertView.findViewById(R.id.new_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        String url = imageUrls.get(position);
        // Called on every bind, including for recycled cells, so each cell is reloaded with the
        // url at its own position.
        ImageLoader.loadImage(context, url, holder.image);
        return convertView;
    }

    public class ImageHolder {
        public ImageView image;
    }
}
