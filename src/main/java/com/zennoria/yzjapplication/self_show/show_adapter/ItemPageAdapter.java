/*
 * Shows each entry as a title from getName and a picture from getImage, loaded through
 * ImageLoader.loadImageWithLoading.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ItemPageAdapter extends BaseListAdapter<TBbean.DataBean>{
    public ItemPageAdapter (Context context, List<TBbean.DataBean> dataList){
        this.context = context;
        this.items = dataList;
    }
    @Override
    public int getLayoutId(int position){
        return R.layout.meua_item_page;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position){
        TBbean.DataBean bean = items.get(position);
        // Null entries are skipped, so that row keeps whatever its view already shows.
        if (bean!=null){
            holder.findView(R.id.tx_title,TextView.class).setText(bean.getName());
            ImageLoader.loadImageWithLoading(context,bean.getImage(),holder.findView(R.id.img, ImageView.class));
        }
    }
}
