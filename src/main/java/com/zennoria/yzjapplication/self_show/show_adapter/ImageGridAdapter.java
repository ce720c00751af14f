package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter{
    private Context context;
    /**
     * The list given to the constructor is kept by reference, so changes the caller makes show up
     * after the grid refreshes. A null argument leaves this empty list in place.
     */
    private List<String> images= new ArrayList<>();
    private ImageView imageView;


    public ImageGridAdapter(Context context, List<String> paths){
        this.context = context;
        if (paths!=null){
            this.images = paths;
        }
    }

    @Override
    public int getCount(){
        // Example: 3 images give 4 cells, with index 3 as the add cell; 6 images give 6 cells and
        // no add cell.
        if (images.size() < 6) {
            return images.size() + 1;
        } else {
            return images.size();
        }
    }

    @Override
    public Object getItem(int i){
        return images.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        // A fresh view is inflated on every call, and the recycled view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.img_add_item,null);
        imageView = (ImageView) view.findViewById(R.id.img_pic);
        //图片路径
        if (images.size() == 6) {
            String pathStr=images.get(i);
            if (!TextUtils.isEmpty(pathStr)){
                if (!pathStr.contains("http")){
                    pathStr="file://"+pathStr;
                }
                ImageLoader.loadResizedRoundedImage(context,pathStr,imageView,300,300,12);
            }

        } else {
            // Only the index equal to images.size() falls through to the add icon.
            if (i < images.size()) {
                 String pathStr=images.get(i);
                if (!TextUtils.isEmpty(pathStr)){
                    if (!pathStr.contains("http")){
                        pathStr="file://"+pathStr;
                    }
                    ImageLoader.loadResizedRoundedImage(context,pathStr,imageView,300,300,12);
                }

            } else {
                imageView.setImageResource(R.mipmap.img_post_add);
            }

        }

        return view;
    }
}
