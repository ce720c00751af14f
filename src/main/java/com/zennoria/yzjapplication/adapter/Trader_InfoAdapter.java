/*
 * Shows rolling message rows from NewMessageBean data, each row showing one message's content and
 * opening MyMessageActivity on tap. getItemCount and the modulo in bindItem together make the list
 * look endless, repeating the messages in order. The context is taken from the parent in
 * createHolder, which RecyclerView calls before any bind. setMessages swaps the list without
 * notifying the adapter.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.MyMessageActivity;
import com.zennoria.yzjapplication.bean.NewMessageBean;

import java.util.List;

public class Trader_InfoAdapter extends RecyclerView.Adapter {
    List<NewMessageBean.DataBeanX.DataBean> messages;
    private  Context context;

    public Trader_InfoAdapter(List<NewMessageBean.DataBeanX.DataBean> messages) {
        this.messages=messages;
    }

    public void setMessages(List<NewMessageBean.DataBeanX.DataBean> messages) {
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyViewHolder  createHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
       // Inflating with a null root means layout params from the parent are not applied to the
       // row's root view.
       View  view= LayoutInflater.from(parent.getContext()).inflate(R.layout.trader_msg_item,null);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder,position);
    }

    /**
     * With three messages, position 7 shows index 7 % 3 = 1, the second message.
     */
    public void bindItem(MyViewHolder holder, int position) {

        // Positions wrap around the message list so it can scroll endlessly
        final NewMessageBean.DataBeanX.DataBean bean=messages.get(position%messages.size());
        // A null entry keeps whatever content the reused row had; the click listener is still set.
        if (bean!=null){
            holder.content.setText(bean.getContent());
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row opens the same screen with no extra, regardless of which message was
                // tapped.
                context.startActivity(new Intent(context, MyMessageActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports the largest int so scrolling never reaches an end, or none when there are no
        // messages; real rows come from the modulo in bindItem.
        return (messages == null || messages.isEmpty()) ? 0 : Integer.MAX_VALUE;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public LinearLayout root;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tx_title);
            content = (TextView) itemView.findViewById(R.id.tx_msg);
            root = (LinearLayout) itemView.findViewById(R.id.lin_roll);
        }
    }
}
