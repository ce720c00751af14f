/*
 * Fills one grid cell per category item with its rounded picture, title and description, using the
 * class_item layout. It shows a play icon only when the item's type is "1". ShopSchoolAdapter
 * creates one of these for each category grid.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ShopSchoolItemAdapter extends BaseListAdapter<Shop_School_Bean.DataBean.ListBean> {


    public ShopSchoolItemAdapter(Context context, List<Shop_School_Bean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Shop_School_Bean.DataBean.ListBean listBean = items.get(position);
        if (listBean != null) {
            ImageView mImageView = holder.findView(R.id.img, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, listBean.getPic(), mImageView, 14);
            holder.findView(R.id.tx_name, TextView.class).setText(listBean.getTitle());
            holder.findView(R.id.tx_msg, TextView.class).setText(listBean.getDsc());
            ImageView img_play = holder.findView(R.id.img_play, ImageView.class);
            String type = listBean.getType();
            // Any type other than "1", including null or empty, sets the icon to GONE, so a
            // recycled cell does not keep an old play icon.
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                img_play.setVisibility(View.VISIBLE);
            } else {
                img_play.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.class_item;
    }
}
