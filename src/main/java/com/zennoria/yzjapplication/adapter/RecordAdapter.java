/*
 * Shows RecordBean entries in dh_log_item rows. Each row shows the phone prefixed with the literal
 * 用户, the goods_attr text and the creation time. The list is set once at construction.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.RecordBean;

import java.util.List;

public class RecordAdapter extends BaseListAdapter<RecordBean> {

    public RecordAdapter(Context context, List<RecordBean> list) {
        this.context = context;
        this.items = list;
    }


    @Override
    public void bindView(CachedViewHolder holder, int position) {
        RecordBean bean = items.get(position);
        // Null entries are skipped and the row keeps its previous texts.
        if (bean != null) {
            holder.findView(R.id.tx_name, TextView.class).setText("用户" + bean.getPhone());
            holder.findView(R.id.tx_arr, TextView.class).setText(bean.getGoods_attr());
            holder.findView(R.id.tx_time, TextView.class).setText(bean.getCreatetime());
        }
    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.dh_log_item;
    }
}
