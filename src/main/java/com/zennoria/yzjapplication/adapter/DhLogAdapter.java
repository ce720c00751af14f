/*
 * Binds exchange log rows, each showing the item, its creation time and the change amount. Rows
 * come from setData, and appendData adds more to the same list for paging.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.DH_LogBean;

import java.util.List;

public class DhLogAdapter extends BaseListAdapter<DH_LogBean.DataBeanX.DataBean> {

    public DhLogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list reference rather than copying it, so appendData later adds into the caller's
     * own list.
     */
    public void setData(List<DH_LogBean.DataBeanX.DataBean> data) {
        this.items = data;
    }
    /**
     * Requires setData to have given a non-null, modifiable list first; it does not notify the
     * list.
     */
    public void appendData(List<DH_LogBean.DataBeanX.DataBean> data){
        items.addAll(data);
    }
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        DH_LogBean.DataBeanX.DataBean b = items.get(position);
        if (b != null) {
            holder.findView(R.id.tx_number, TextView.class).setText(b.getItem());
            holder.findView(R.id.tx_number_t, TextView.class).setText(b.getCreate_at());
            holder.findView(R.id.tx_number_msg, TextView.class).setText(b.getChange());
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.dh_change_log_item;
    }
}
