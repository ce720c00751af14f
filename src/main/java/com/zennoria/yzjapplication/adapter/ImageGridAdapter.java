/*
 * Feeds a grid of picked images capped at eight; paths holds local file paths or http URLs. While
 * fewer than eight paths are present, getCount adds one extra cell showing an add icon. Each cell
 * is loaded through Picasso, decoded as RGB_565 and centre-cropped to 300 by 300.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts as an empty list, so the one-argument constructor yields a grid holding just the add
     * cell.
     */
    private List<String> paths = new ArrayList<>();

    private ImageView imageView;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    public ImageGridAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    /**
     * With 3 paths this returns 4, the fourth being the add cell. With 8 paths it returns 8 and no
     * add cell appears.
     */
    @Override
    public int getCount() {
        if (paths.size() < 8) {
            return paths.size() + 1;
        } else {
            return paths.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused. The imageView field
        // is overwritten each time, so it points at the last cell built.
        View view = LayoutInflater.from(context).inflate(R.layout.img_adapter_item, null);
        imageView = (ImageView) view.findViewById(R.id.img_pic);
        if (paths.size() == 8) {
            String path = paths.get(position);
            if (!TextUtils.isEmpty(path)) {
                if (!path.contains("http")) {
                    path = "file://" + path;
                }
                Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).resize(300, 300).centerCrop().into(imageView);
            }
        } else {
            // Positions past the last path are the add cell, which shows R.mipmap.img_add.
            if (position < paths.size()) {
                String path = paths.get(position);
                if (!TextUtils.isEmpty(path)) {
                    if (!path.contains("http")) {
                        path = "file://" + path;
                    }
                    Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).centerCrop().resize(300, 300).into(imageView);
                }
            } else {
                imageView.setImageResource(R.mipmap.img_add);
            }
        }
        return view;
    }
}
