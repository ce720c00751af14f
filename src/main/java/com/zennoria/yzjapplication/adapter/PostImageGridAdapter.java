/*
 * Grid of up to four chosen pictures plus a trailing add-picture cell. setPics swaps in the list,
 * which starts empty rather than null. getCount adds the add cell while fewer than four pictures
 * are chosen, and getView draws either a picture through Picasso or the add icon, depending on the
 * position.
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

public class PostImageGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list must not be null, because getCount and getView call size on it directly.
     */
    private List<String> pics = new ArrayList<>();
    private ImageView imageView;

    public PostImageGridAdapter(Context context) {
        this.context = context;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // one extra cell for the "add picture" button while fewer than 4 pictures are chosen
        if (pics.size() < 4) {
            // For example, 2 pictures give 3 cells: positions 0 and 1 are pictures and position 2
            // is the add icon. 4 pictures give 4 cells and no add icon.
            return pics.size() + 1;
        } else {
            return pics.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a fresh cell.
        View view = LayoutInflater.from(context).inflate(R.layout.img_adapter_item, null);
        imageView = (ImageView) view.findViewById(R.id.img_pic);

        // With exactly four pictures every position is a picture, so no position check is needed.
        if (pics.size() == 4) {
            String path = pics.get(position);
            if (!TextUtils.isEmpty(path)) {
                // Any path without "http" is treated as a local file path and gets the file scheme
                // prefixed so Picasso reads it from disk. Remote URLs pass through unchanged.
                if (!path.contains("http")) {
                    path = "file://" + path;
                }
                // RGB_565 uses two bytes per pixel instead of four, and the 300 by 300 center crop
                // keeps each thumbnail small.
                Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).resize(300, 300).centerCrop().into(imageView);

            }

        } else {
            // Below four pictures, the position just past the list is the add cell.
            if (position < pics.size()) {
                String path = pics.get(position);
                if (!TextUtils.isEmpty(path)) {
                    if (!path.contains("http")) {
                        path = "file://" + path;
                    }

                    Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).centerCrop().resize(300,300).into(imageView);
                }

            } else {
                imageView.setImageResource(R.mipmap.img_post_add);
            }

        }

        return view;
    }
}
