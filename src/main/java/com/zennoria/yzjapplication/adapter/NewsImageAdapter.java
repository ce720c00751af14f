/*
 * Shows a list of image URL strings, one ImageView per entry, in news_img_item rows. Rows are
 * inflated once and reused through a NewsImgViewHolder kept in the tag, and each bind only hands
 * the string at that position to ImageLoader.loadImage. A null list gives zero rows.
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

import java.util.List;

public class NewsImageAdapter extends BaseAdapter{

    private Context context;
    private List<String> items;

    public NewsImageAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final NewsImgViewHolder viewHolder;
        // A holder is created only for a freshly inflated row; recycled rows return theirs from
        // the tag.
        if (convertView==null){
            viewHolder = new NewsImgViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_img_item,null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.new_img);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (NewsImgViewHolder) convertView.getTag();
        }

        // The string is passed on unchanged; entries are not checked or filtered here.
        String url = items.get(position);
        ImageLoader.loadImage(context,url,viewHolder.imageView);

        return convertView;
    }

    public class NewsImgViewHolder{
        public ImageView imageView;
    }
}
