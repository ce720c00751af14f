/*
 * Binds profit log entries into R.layout.balance_item rows. Each row turns the ctype code into a
 * label and shows the creation time and the commission. Pages arrive through setData, which
 * replaces the list, and addData, which appends to it; both then redraw. The constructor does not
 * assign items, so setData is expected to run before addData.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.ProfitinfoBean;

import java.util.List;

/**
 * Profit detail rows; unlike the other list adapters, setData and addData refresh the view
 * themselves.
 */
public class ProfitLogAdapter extends BaseListAdapter<ProfitinfoBean.DataBeanX.DataBean> {
    public ProfitLogAdapter(Context context) {
        this.context = context;

    }

    public void setData(List<ProfitinfoBean.DataBeanX.DataBean> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void addData(List<ProfitinfoBean.DataBeanX.DataBean> list) {
        // Appends into the list last passed to setData, so that caller-owned list grows as well.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final ProfitinfoBean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            String ctype = bean.getCtype();
            // Unknown or empty ctype values leave the name blank instead of falling back to the
            // raw code.
            String type_name = "";
            if (!TextUtils.isEmpty(ctype)) {
                // Example: ctype "leader_money" gives the third label, while "refund" or null
                // gives an empty name.
                switch (ctype) {
                    case "money"://分佣
                        type_name = "用户分佣";
                        break;
                    case "partner_money":
                        //合伙人
                        type_name = "运营者分成";
                        break;
                    case "leader_money":
                        //军团长
                        type_name = "军团长分成";
                        break;
                }
            }
            TextView tx_name = holder.findView(R.id.tx_name, TextView.class);
            tx_name.setText(type_name);//信息
            TextView tx_time = holder.findView(R.id.tx_time, TextView.class);
            tx_time.setText(bean.getCreatetime());//时间
            TextView tx_add = holder.findView(R.id.tx_add, TextView.class);
            // The commission is appended unformatted after the R.string.add prefix.
            tx_add.setText(context.getString(R.string.add) + bean.getCommission());//数量
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.balance_item;
    }
}
