/*
 * Binds a numbered list of message lines, each shown as its position plus one, a dot and the
 * content.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Up_MsgBean;

import java.util.List;

public class UpMsgAdapter extends BaseListAdapter<Up_MsgBean.DataBean.ListBean> {
    public UpMsgAdapter(Context context, List<Up_MsgBean.DataBean.ListBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // Numbering starts at one, so position 0 shows as "1. " followed by the content.
        holder.findView(R.id.tx_msg, TextView.class).setText((position + 1) + ". " + items.get(position).getContent());
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.up_msg_item;
    }
}
