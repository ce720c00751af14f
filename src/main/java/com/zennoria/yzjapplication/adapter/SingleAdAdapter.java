/*
 * Binds each ad entry to a single_ad_item row holding one image. The entry's pic1 is loaded with
 * corner radius 16 through ImageLoader's cached rounded loader. The constructor stores the context
 * and list in the fields BaseListAdapter reads.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.AD_Bean_Sub;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class SingleAdAdapter extends BaseListAdapter<AD_Bean_Sub.ListBean> {

    public SingleAdAdapter(Context context, List<AD_Bean_Sub.ListBean> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        AD_Bean_Sub.ListBean bean = items.get(position);
        // A null entry is skipped, and the row's image is left as it was.
        if (bean != null) {
            ImageView imageView = holder.findView(R.id.image_View, ImageView.class);
            ImageLoader.loadRoundedImageCached(context,bean.getPic1(), imageView, 16);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.single_ad_item;
    }

}
