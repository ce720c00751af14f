/*
 * Shows an organization's VIP entries as org_vip_item rows, each with its title and a logo loaded
 * by URL into the icon view. The constructor keeps the given list, and bindView reads the entry at
 * each position.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Organize_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class VipListAdapter extends BaseListAdapter<Organize_Bean.DataBean.VipListBean> {


    public VipListAdapter(Context context, List<Organize_Bean.DataBean.VipListBean> items) {
        this.context = context;
        this.items = items;
    }



    @Override
    public int getLayoutId(int position) {
        return R.layout.org_vip_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Organize_Bean.DataBean.VipListBean item = items.get(position);
        // A null entry skips both the text and the image load, so the row keeps what it last
        // showed.
        if (item != null) {
            holder.findView(R.id.txt, TextView.class).setText(item.getTitle());
            ImageLoader.loadImage(context, item.getLogo(), holder.findView(R.id.icon, ImageView.class));
        }
    }

}
