/*
 * Lists commission records, one row per entry, showing its memo, its creation time and the
 * commission amount with a leading plus sign. The first page arrives through setData and later
 * pages through addData.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.XL_Bean;

import java.util.List;

public class CommissionRecordAdapter extends BaseListAdapter<XL_Bean.DataBeanX.DataBean> {
    public CommissionRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list itself, so a later addData appends into the caller's list.
     */
    public void setData(List<XL_Bean.DataBeanX.DataBean> list) {
        this.items = list;
    }

    /**
     * Needs a prior setData with a modifiable list, since it calls addAll on the stored list.
     */
    public void addData(List<XL_Bean.DataBeanX.DataBean> list) {
        this.items.addAll(list);
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final XL_Bean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            UserConfig userConfig = UserConfig.instance();
            TextView tx_txt = holder.findView(R.id.tx_txt, TextView.class);
            tx_txt.setText(bean.getMemo());//信息
            TextView tx_time = holder.findView(R.id.tx_time, TextView.class);
            tx_time.setText(bean.getCreatetime());//时间
            TextView tx_add = holder.findView(R.id.tx_add, TextView.class);
            // A commission of 5 displays as "+5"; the sign is added whatever the value.
            tx_add.setText("+" + bean.getCommission());//数量
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.xl_item;
    }
}
