/*
 * Binds fan entries into R.layout.sj_fans_item rows, showing the avatar, the mobile number as the
 * name, the level icon and the level text. setData replaces the list reference without refreshing,
 * so the caller notifies the adapter afterwards. The constructor leaves items unassigned until
 * setData runs.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Sj_Fans_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Fan list with avatar, mobile number and level badge.
 */
public class ShopFansAdapter extends BaseListAdapter<Sj_Fans_Bean.DataBean.ListBean> {

    public ShopFansAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list without copying it.
     */
    public void setData(List<Sj_Fans_Bean.DataBean.ListBean> list) {
        this.items = list;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.sj_fans_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Sj_Fans_Bean.DataBean.ListBean bean = items.get(position);
        if (bean != null) {
            CircleImageView cricle_img = holder.findView(R.id.cricle_img, CircleImageView.class);
            ImageView img_icon_dl = holder.findView(R.id.img_icon_dl, ImageView.class);
            TextView tx_vip = holder.findView(R.id.tx_vip, TextView.class);
            String icon = bean.getIcon();
            // Empty icons use a local placeholder, so a recycled row does not keep another fan's
            // avatar.
            if (!TextUtils.isEmpty(icon)) {
                // Loaded at 200x200.
                ImageLoader.loadResizedImage(context, icon, cricle_img, 200, 200);
            } else {
                cricle_img.setImageResource(R.mipmap.aa);
            }
            // The name field shows the mobile number exactly as stored in the bean.
            holder.findView(R.id.tx_fans_name, TextView.class).setText(bean.getMobile());

            // Unlike the avatar, the level icon has no empty check and no placeholder; the url
            // goes to ImageLoader as is on every bind.
            ImageLoader.loadImage(context, bean.getLevel_icon(), img_icon_dl);
            tx_vip.setText(bean.getLevel());
        }
    }

}
