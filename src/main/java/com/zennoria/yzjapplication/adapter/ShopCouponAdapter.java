/*
 * Binds coupon beans from the caller's list into R.layout.sj_action_item rows, showing the title
 * and the end date. Null beans are skipped and keep the recycled row's text. The list is kept by
 * reference and never replaced, so the caller edits it and refreshes the adapter to change rows.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;

import java.util.List;

/**
 * Each row shows a coupon's title and its end date after the "有限期" label.
 */
public class ShopCouponAdapter extends BaseListAdapter<SJ_List_Bean.DataBean.ConponBean> {

    public ShopCouponAdapter(Context context, List<SJ_List_Bean.DataBean.ConponBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_List_Bean.DataBean.ConponBean bean = items.get(position);
        if (bean != null) {
            holder.findView(R.id.tx_title, TextView.class).setText(bean.getTitle());
            // The end date is shown as given, with no formatting.
            holder.findView(R.id.tx_time, TextView.class).setText("有限期" + bean.getQend());
        }

    }

    @Override
    public int getLayoutId(int position) {
        // Every row uses the same layout, whatever position is passed.
        return R.layout.sj_action_item;
    }
}
