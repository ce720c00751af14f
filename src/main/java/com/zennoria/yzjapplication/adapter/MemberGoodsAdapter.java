/*
 * Binds goods beans into R.layout.user_goods_item cells, each showing the first picture, the title
 * and the price. When built with selectable set, every cell also shows a mark image: the selected
 * icon for the row at selectPos and the normal icon for every other row. Otherwise the mark is
 * hidden. Neither setSelectedPosition nor setData calls notifyDataSetChanged, so callers refresh
 * the list after changing either one.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Goods grid; in selectable mode one row shows the selected mark.
 */
public class MemberGoodsAdapter extends BaseListAdapter<Show_Goods_Bean.DataBean> {

    /**
     * Leaves selectable false, so bindView hides the mark on every row.
     */
    public MemberGoodsAdapter(Context context, List<Show_Goods_Bean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public MemberGoodsAdapter(Context context, List<Show_Goods_Bean.DataBean> items, boolean selectable) {
        this.context = context;
        this.items = items;
        this.selectable = selectable;
    }

    /**
     * No method here changes it after construction.
     */
    private boolean selectable = false;
    /**
     * Defaults to the first row being selected.
     */
    private int selectPos = 0;

    /**
     * Only stores the index; the caller must refresh the list to redraw the marks.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectPos = selectedPosition;
    }

    /**
     * Swaps the list reference without copying it and without a refresh, like setSelectedPosition.
     */
    public void setData(List<Show_Goods_Bean.DataBean> list) {
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Show_Goods_Bean.DataBean bean = items.get(position);
        if (bean != null) {
            List<String> goods_pic = bean.getGoods_pic();
            // Shows only the first picture; without pictures, the recycled image stays in place.
            if (goods_pic != null && goods_pic.size() > 0) {
                // 14 is the corner radius passed to the loader.
                ImageLoader.loadRoundedImageCached(context, goods_pic.get(0), holder.findView(R.id.icon, ImageView.class), 14);
            }
            holder.findView(R.id.name, TextView.class).setText(bean.getGoods_title());
            holder.findView(R.id.price, TextView.class).setText(bean.getPrice());

            ImageView img_sel = holder.findView(R.id.img_sel, ImageView.class);
            if (selectable) {
                img_sel.setVisibility(View.VISIBLE);
                // Example: with selectPos 0, row 0 gets member_sel_icon and rows 1 and up get
                // member_nor_icon. A selectPos outside the list marks no row.
                if (selectPos == position) {
                    img_sel.setImageResource(R.mipmap.member_sel_icon);
                } else {
                    img_sel.setImageResource(R.mipmap.member_nor_icon);
                }
            } else {
                img_sel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.user_goods_item;
    }

}
