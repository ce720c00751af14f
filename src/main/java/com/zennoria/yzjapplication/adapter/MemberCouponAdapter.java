/*
 * Shows member coupon hot items as rows of a circular image and a name, binding each position
 * through the view cache of BaseListAdapter.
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

public class MemberCouponAdapter extends BaseListAdapter<TB_QuanBean.DataBean.HotBean> {

    public MemberCouponAdapter(Context context, List<TB_QuanBean.DataBean.HotBean> data) {
        this.context = context;
        this.items = data;
    }

    /**
     * Replaces only the list reference; the caller must notify the adapter so that it redraws.
     */
    public void setDataList(List<TB_QuanBean.DataBean.HotBean> data) {
        this.items = data;
    }

    @Override
    public void bindView(CachedViewHolder cachedViewHolder, int i) {

        TB_QuanBean.DataBean.HotBean data = items.get(i);
        // A null entry binds nothing.
        if (data != null) {
            ImageLoader.loadImage(context, data.getImage(), cachedViewHolder.findView(R.id.cir_img, CircleImageView.class));
            cachedViewHolder.findView(R.id.tx_name, TextView.class).setText(data.getName());
        }
    }


    @Override
    public int getLayoutId(int i) {
        // Every position uses the same row layout.
        return R.layout.member_coupon_adpter_item;
    }
}
