/*
 * Binds rows of upgrade benefits, each showing a description and an icon, using the same row
 * layout as UpInfoAdapter.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Up_MsgBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class UpDescAdapter extends BaseListAdapter<Up_MsgBean.DataBean.InfoBean> {
    public UpDescAdapter(Context context, List<Up_MsgBean.DataBean.InfoBean> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // Unlike the other adapters here, there is no null check before the fields are read.
        Up_MsgBean.DataBean.InfoBean b = items.get(position);
        holder.findView(R.id.tx_title, TextView.class).setText(b.getDesc());
        ImageLoader.loadImage(context, b.getIcon(), holder.findView(R.id.img, ImageView.class));
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.up_adapter_item;
    }
}
