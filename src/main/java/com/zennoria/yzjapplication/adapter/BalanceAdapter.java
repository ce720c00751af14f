/*
 * Fills one list row per record with its memo, creation time, a prefixed price and a status label.
 * setData replaces the backing list and addData appends to it, and both refresh the list at once.
 * BaseListAdapter calls bindView for each visible row and inflates the layout named by
 * getLayoutId.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.TiXianBean;

import java.util.List;

public class BalanceAdapter extends BaseListAdapter<TiXianBean.DataBeanX.DataBean> {

    public BalanceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TiXianBean.DataBeanX.DataBean> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void addData(List<TiXianBean.DataBeanX.DataBean> list) {
        // addAll runs directly on items, so setData must first have stored a non-null list that
        // can grow.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final TiXianBean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            String status = "";
            holder.findView(R.id.tx_name, TextView.class).setText(bean.getMemo());
            holder.findView(R.id.tx_time, TextView.class).setText(bean.getCreatetime());
            // The price is shown after the text of R.string.del, not on its own.
            holder.findView(R.id.tx_add, TextView.class).setText(context.getString(R.string.del) + bean.getPrice());
            // Status codes "0", "1" and "2" each map to a label. Any other code leaves status
            // empty, so the label is cleared rather than keeping a recycled row's text.
            switch (bean.getStatus()) {
                case "0"://审核中
                    status = context.getString(R.string.sh_ing);
                    break;
                case "1"://完成
                    status = context.getString(R.string.sh_ed);
                    break;
                case "2"://拒绝
                    status = context.getString(R.string.sh_filed);
                    break;
            }
            holder.findView(R.id.tx_state, TextView.class).setText(status);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.balance_item;
    }

}
