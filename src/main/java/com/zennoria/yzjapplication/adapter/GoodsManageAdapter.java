/*
 * Shows a goods management list and turns each row's delete and edit areas into callbacks.
 * bindView fills title, image, prices, sales, total and category, decides whether the edit area is
 * shown, and tags both areas with the row's item. onClick, shared by every row, reads that tag
 * back and hands the item to the listener set through setOnGoodsClickListener. setList, addList
 * and clear change the data and act on the one list object the adapter holds.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 商品管理适配器
 */
public class GoodsManageAdapter extends BaseListAdapter<SJ_Goods_Bean.DataBeanX.DataBean>
        implements View.OnClickListener {

    /**
     * Receives delete and edit events; while it is null, taps on those areas do nothing.
     */
    private OnGoodsClickListener listener;

    public GoodsManageAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SJ_Goods_Bean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    public void addList(List<SJ_Goods_Bean.DataBeanX.DataBean> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_goods_m_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_Goods_Bean.DataBeanX.DataBean item = items.get(position);
        if (item != null) {
            holder.findView(R.id.title, TextView.class).setText(item.getTitle());
            ImageView iconIv = holder.findView(R.id.img_pic, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, item.getPic(), iconIv, 14);
            holder.findView(R.id.price, TextView.class).setText(context.getString(R.string.yuan_) + item.getPrice());
            holder.findView(R.id.des, TextView.class).setText(item.getDes());
            holder.findView(R.id.sale_num, TextView.class).setText(context.getString(R.string.clother_top) + item.getSell());
            holder.findView(R.id.num_all, TextView.class).setText(context.getString(R.string.dh_all_n) + item.getTotle());
            holder.findView(R.id.title_meua, TextView.class).setText(item.getCname());

            // The yy price line from getAppoint gets the yy prefix when present and empty text
            // otherwise, so a row view bound before keeps no earlier item's value.
            String yyPrice = item.getAppoint();
            if (!TextUtils.isEmpty(yyPrice)) {
                holder.findView(R.id.price_yy, TextView.class).setText(context.getString(R.string.yy) + yyPrice);
            } else {
                holder.findView(R.id.price_yy, TextView.class).setText("");
            }

            LinearLayout delLayout = holder.findView(R.id.lin_del, LinearLayout.class);
            LinearLayout editLayout = holder.findView(R.id.lin_edit, LinearLayout.class);
            String sStatus = item.getStatus();
            // Status "1" hides the edit area; every other status, including empty or null, shows
            // it again, which matters when this row view last showed a status-1 item.
            if (!TextUtils.isEmpty(sStatus) && sStatus.equals("1")) {
                editLayout.setVisibility(View.GONE);
            } else {
                editLayout.setVisibility(View.VISIBLE);
            }

            // Both areas carry the bound item as their tag and share this adapter as click
            // listener, so onClick finds the tapped item without needing a position.
            delLayout.setTag(item);
            editLayout.setTag(item);
            delLayout.setOnClickListener(this);
            editLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on which area was tapped; views with any other id are ignored.
        switch (view.getId()) {
            case R.id.lin_edit:
                SJ_Goods_Bean.DataBeanX.DataBean item = (SJ_Goods_Bean.DataBeanX.DataBean) view.getTag();
                if (listener != null) listener.onGoodsEdit(item);
                break;
            case R.id.lin_del:
                SJ_Goods_Bean.DataBeanX.DataBean item1 = (SJ_Goods_Bean.DataBeanX.DataBean) view.getTag();
                if (listener != null) listener.onGoodsDelete(item1);
                break;
        }
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a row's delete and edit taps, each given the item tagged on the tapped area.
     */
    public interface OnGoodsClickListener {
        void onGoodsDelete(SJ_Goods_Bean.DataBeanX.DataBean item);

        void onGoodsEdit(SJ_Goods_Bean.DataBeanX.DataBean item);
    }
}
