/*
 * Binds hot-list entries to hot_adpter_item rows, each showing a circular image and a name. The
 * constructor sets only the context. Entries arrive later through setData, which replaces the list
 * reference and does not itself request a redraw.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.TB_QuanBean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class HotAvatarAdapter extends BaseListAdapter<TB_QuanBean.DataBean.HotBean> {

    public HotAvatarAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TB_QuanBean.DataBean.HotBean> items) {
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        TB_QuanBean.DataBean.HotBean bean = items.get(position);
        // A null entry leaves the row's image and name untouched.
        if (bean != null) {
            ImageLoader.loadImage(context, bean.getImage(), holder.findView(R.id.cir_img, CircleImageView.class));
            holder.findView(R.id.tx_name, TextView.class).setText(bean.getName());

        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.hot_adpter_item;
    }

}
