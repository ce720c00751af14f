/*
 * Shows score change records, one row per entry with its note, creation time and changed amount.
 * Data arrives through setData, which replaces the list, and addData, which appends a further page
 * to it.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Userscorelog;

import java.util.List;

/**
 * 积分明细
 */
public class ScoreLogAdapter extends BaseListAdapter<Userscorelog.DataBeanX.DataBean> {

    public ScoreLogAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Userscorelog.DataBeanX.DataBean> mList) {
        this.items = mList;
    }

    public void addData(List<Userscorelog.DataBeanX.DataBean> mList) {
        // Appends into the very list object last passed to setData, so setData has to run first
        // and the caller's list grows too; neither method notifies the list view.
        items.addAll(mList);
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        Userscorelog.DataBeanX.DataBean data = items.get(position);
        if (data != null) {
            viewHolder.findView(R.id.tx_name, TextView.class).setText(data.getNote());
            viewHolder.findView(R.id.tx_time, TextView.class).setText(data.getCreate_at());
            viewHolder.findView(R.id.change, TextView.class).setText(data.getChange_score());
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.score_log_item;
    }
}
