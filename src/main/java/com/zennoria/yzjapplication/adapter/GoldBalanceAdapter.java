/*
 * Lists gold withdrawal requests in balance_item rows. Each row shows the requested gold and the
 * cash price after two prefix strings, hides tx_add, and turns the status code into a review-state
 * label. setItems and addItems both call notifyDataSetChanged, so the rows redraw right after
 * either call.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.GoldBean;

import java.util.List;

public class GoldBalanceAdapter extends BaseListAdapter<GoldBean.DataBeanX.DataBean> {

    public GoldBalanceAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<GoldBean.DataBeanX.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<GoldBean.DataBeanX.DataBean> list) {
        // Adds to the same list object that setItems stored, so a list passed there must be
        // mutable.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        GoldBean. DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            holder.findView(R.id.tx_name, TextView.class).setText(context.getString(R.string.apply_gold)+bean.getGold());
            holder.findView(R.id.tx_time, TextView.class).setText(context.getString(R.string.apply_cash)+bean.getPrice());
            // tx_add is hidden on every bind, and nothing in this adapter shows it again.
            holder.findView(R.id.tx_add, TextView.class).setVisibility(View.GONE);
            String s = bean.getStatus();
            // Any status other than "0", "1" or "2" leaves the state label empty, and so does a
            // null status.
            String txStr="";
            // Mapping null to "" lets the switch run, since a switch on a null String throws
            // NullPointerException. Example: "1" gives the sh_suc label.
            switch(s == null ? "" : s){
                case "0":
                    txStr = context.getString(R.string.sh_ing);
                    break;
                case "1":
                    txStr = context.getString(R.string.sh_suc);
                    break;
                case "2":
                    txStr = context.getString(R.string.reject);
                    break;
                default:
                    break;
            }
            holder.findView(R.id.tx_state, TextView.class).setText(txStr);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.balance_item;
    }
}
