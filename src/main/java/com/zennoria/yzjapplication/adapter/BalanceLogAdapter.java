/*
 * Shows SJ_Get_LogBean.DataBean entries as sj_dhq_item rows with a title, a creation time and a
 * signed pre_shop_money amount. setData replaces the list and addData appends a further page to
 * it.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_Get_LogBean;

import java.util.List;

public class BalanceLogAdapter extends BaseListAdapter<SJ_Get_LogBean.DataBean> {


    public BalanceLogAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SJ_Get_LogBean.DataBean> list) {
        this.items = list;
    }

    /**
     * Appends into whatever list setData last installed, so setData must come first and the
     * caller's list object is modified. No refresh is triggered here.
     */
    public void addData(List<SJ_Get_LogBean.DataBean> list) {
        items.addAll(list);
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_Get_LogBean.DataBean bean = items.get(position);
        if (bean != null) {
            holder.findView(R.id.title, TextView.class).setText(bean.getTitle());
            holder.findView(R.id.time, TextView.class).setText(bean.getCreatetime());
            // The sign is chosen from action: only "add" gives a "+" prefix, e.g. amount 10 shows
            // "+10". A null, empty or other action gives "-10".
            String action = bean.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("add")) {
                holder.findView(R.id.tx_num, TextView.class).setText("+" + bean.getPre_shop_money());
            } else {
                holder.findView(R.id.tx_num, TextView.class).setText("-" + bean.getPre_shop_money());
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_dhq_item;
    }
}
