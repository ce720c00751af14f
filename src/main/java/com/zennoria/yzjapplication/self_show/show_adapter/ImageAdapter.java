/*
 * Shows each string in the list as one picture, loaded through ImageLoader.loadResizedRoundedImage
 * with size 300 by 300 and 12 as the rounding argument.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseListAdapter<String>{

    public ImageAdapter(Context context, List<String> dataList){
        this.context = context;
        this.items = dataList;
    }
    @Override
    public int getLayoutId(int position){
        return R.layout.img_add_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position){
        ImageLoader.loadResizedRoundedImage(context,items.get(position),
                holder.findView(R.id.img_pic, ImageView.class),300,300,12);
    }


}
