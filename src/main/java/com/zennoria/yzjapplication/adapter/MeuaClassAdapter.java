/*
 * Binds rows for a list of Shop_School_Bean.DataBean.ListBean items into the meua_class_item
 * layout. Each row shows a rounded picture, title, description and creation time, and a play icon
 * only for items whose type is "1". The constructor fills the context and items fields inherited
 * from BaseListAdapter, which uses getLayoutId and bindView to build each row.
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

public class MeuaClassAdapter extends BaseListAdapter<Shop_School_Bean.DataBean.ListBean> {

    public MeuaClassAdapter(Context context, List<Shop_School_Bean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Clears the same list object that was passed to the constructor, so any caller holding that
     * list sees it emptied too; no view refresh is triggered here.
     */
    public void clearData() {
        this.items.clear();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Shop_School_Bean.DataBean.ListBean listBean = items.get(position);
        if (listBean != null) {
            ImageView mImageView = holder.findView(R.id.img, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, listBean.getPic(), mImageView, 14);
            holder.findView(R.id.name, TextView.class).setText(listBean.getTitle());
            holder.findView(R.id.dec, TextView.class).setText(listBean.getDsc());
            holder.findView(R.id.time, TextView.class).setText(listBean.getCreate_at());
            ImageView img_play = holder.findView(R.id.img_play, ImageView.class);
            String type = listBean.getType();
            // Any type other than exactly "1", including null or empty, sets the icon to GONE, so
            // a recycled row that showed a video item does not keep its play icon.
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                img_play.setVisibility(View.VISIBLE);
            } else {
                img_play.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.meua_class_item;
    }
}
