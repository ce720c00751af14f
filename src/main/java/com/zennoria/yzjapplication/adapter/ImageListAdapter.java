/*
 * Binds a list of path strings into img_adapter_item rows, each loaded as a 200x200 image with
 * rounding 12. A path containing the marker "sj_vidoe:" is treated as a video: the part before the
 * marker is loaded as its cover and the start icon is shown, while plain paths hide that icon.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ImageListAdapter extends BaseListAdapter<String> {

    public ImageListAdapter(Context context,List<String> list){
        this.context = context;
        this.items = list;
    }
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        String temPath = items.get(position);
        // A null or empty path leaves the row untouched, so a recycled row keeps its previous
        // image.
        if(!TextUtils.isEmpty(temPath)){
            ImageView startView =  holder.findView(R.id.start,ImageView.class);
            // For example, "cover.jpgsj_vidoe:clip.mp4" splits into two parts and part 0 is
            // loaded. "cover.jpgsj_vidoe:" gives only one part because split drops trailing empty
            // strings, so the row is not updated.
            if(temPath.contains("sj_vidoe:")){
                String [] vidoePhoto = temPath.split("sj_vidoe:");
                if(vidoePhoto.length>1){
                    startView.setVisibility(View.VISIBLE);
                    ImageLoader.loadResizedRoundedImage(context, vidoePhoto[0], holder.findView(R.id.img_pic,ImageView.class), 200, 200, 12);
                }
            }else {
                startView.setVisibility(View.GONE);
                ImageLoader.loadResizedRoundedImage(context, temPath, holder.findView(R.id.img_pic,ImageView.class), 200, 200, 12);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.img_adapter_item;
    }



}
