/*
 * Shows call history entries in rows of call_item_lay, with the list fixed at construction and
 * held by BaseListAdapter. Each row shows the date and time, the number, and a duration line and
 * icon that depend on the call direction.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.CallsLogbean;

import java.util.List;

public class CallsLogAdapter extends BaseListAdapter<CallsLogbean> {


    public CallsLogAdapter(Context context, List<CallsLogbean> items) {

        this.context = context;
        this.items = items;
    }


    @Override
    public void bindView(CachedViewHolder holder, int position) {
        CallsLogbean bean = items.get(position);
        if (null != bean) {
            // Date and time are joined with one space, so a date d and time t show as "d t".
            holder.findView(R.id.tx_time,TextView.class).setText(bean.date+" "+bean.time);
            holder.findView(R.id.tx_number,TextView.class).setText(bean.number);
            // Type 1 is drawn as incoming, with the call_in prefix and icon. Every other type
            // value, including unknown ones, falls through to the outgoing prefix and icon.
            if(bean.type==1) {
                holder.findView(R.id.tx_time_dur,TextView.class).setText(context.getString(R.string.call_in)+bean.duraction);
                holder.findView(R.id.tx_status,ImageView .class).setImageResource(R.mipmap.call_status_incoming);
            } else {
                holder.findView(R.id.tx_time_dur,TextView.class).setText(context.getString(R.string.call_out)+bean.duraction);
                holder.findView(R.id.tx_status,ImageView .class).setImageResource(R.mipmap.call_status_outgoing);
            }

        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.call_item_lay;
    }
}
