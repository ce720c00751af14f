/*
 * Shows Push_Msg_Bean.DataBeanX.ResBean entries in pust_msg_item rows with a title, a creation
 * time and the content. setData installs a list and addData appends the next page to it.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Push_Msg_Bean;

import java.util.List;

public class PushMsgAdapter extends BaseListAdapter<Push_Msg_Bean.DataBeanX.ResBean> {

    public PushMsgAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Push_Msg_Bean.DataBeanX.ResBean> resBeans) {
        this.items = resBeans;
    }

    /**
     * Adds to the list installed by setData, so setData must run first. Neither method refreshes
     * the view.
     */
    public void addData(List<Push_Msg_Bean.DataBeanX.ResBean> list) {
        items.addAll(list);
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Push_Msg_Bean.DataBeanX.ResBean resBean = items.get(position);

        // A null entry leaves the row's three texts untouched.
        if (resBean != null) {
            holder.findView(R.id.title, TextView.class).setText(resBean.getTitle());
            holder.findView(R.id.time, TextView.class).setText(resBean.getCreate_time());
            holder.findView(R.id.content, TextView.class).setText(resBean.getContent());
        }
    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.pust_msg_item;
    }
}
