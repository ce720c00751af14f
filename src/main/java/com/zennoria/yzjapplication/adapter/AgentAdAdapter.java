/*
 * Binds each agent ad entry to a single-image row by loading its pic1 image through ImageLoader
 * into the row's image view. Rows and view lookups come from BaseListAdapter and CachedViewHolder.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_Ad_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Shows agent ad images with rounded corners of radius 16, passed to
 * ImageLoader.loadRoundedImageCached.
 */
public class AgentAdAdapter extends BaseListAdapter<SJ_Ad_Bean.DataBean.AgentCallAdBean> {


    public AgentAdAdapter(Context context, List<SJ_Ad_Bean.DataBean.AgentCallAdBean> data) {
        // context and items are fields that bindView reads; the list is kept by reference, not
        // copied.
        this.context = context;
        this.items = data;



    }


    @Override
    public void bindView(CachedViewHolder cachedViewHolder, int i) {

        SJ_Ad_Bean.DataBean.AgentCallAdBean listBean = items.get(i);

        // Null entries are skipped, so a recycled row keeps its previous image.
        if (listBean != null) {

            ImageLoader.loadRoundedImageCached(context, listBean.getPic1(), cachedViewHolder.findView(R.id.image_View, ImageView.class), 16);

        }


    }





    @Override
    public int getLayoutId(int i) {
        // Every row uses the same layout, whatever its index.
        return R.layout.single_ad_item;
    }
}
