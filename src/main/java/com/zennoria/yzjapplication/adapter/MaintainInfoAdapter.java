/*
 * Feeds an endlessly rolling list of notice messages, each showing a title and content, and opens
 * the message screen on tap. getItemCount claims Integer.MAX_VALUE rows, and onBindViewHolder
 * folds each position onto the message list by modulo. The context used to start the activity is
 * taken from the parent in onCreateViewHolder, which RecyclerView always runs before a holder is
 * bound.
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

public class MaintainInfoAdapter extends RecyclerView.Adapter<MaintainInfoAdapter.MyViewHolder> {

    /**
     * Package-private and used as given, so an outside change to the list shows up at the next
     * bind.
     */
    List<NewMessageBean.DataBeanX.DataBean> messages;
    private Context context;

    public MaintainInfoAdapter(List<NewMessageBean.DataBeanX.DataBean> beans) {
        this.messages = beans;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old text until they are
     * bound again.
     */
    public void setMessages(List<NewMessageBean.DataBeanX.DataBean> beans) {
        messages = beans;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener in onBindViewHolder uses this context, which is set when the first
        // holder is created.
        context = parent.getContext();
        // Inflating with a null root drops the item layout's root params, and RecyclerView gives
        // the row default ones.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_maintain, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The modulo wraps positions over the list, e.g. position 5 with 2 messages shows index 1.
        // An empty list leaves the row unbound.
        if (messages.isEmpty()) {
            return;
        }
        final NewMessageBean.DataBeanX.DataBean rollMessage = messages.get(position % messages.size());
        if (rollMessage != null) {
            holder.title.setText(rollMessage.getTitle());
            holder.message.setText(rollMessage.getContent());
        }
        // Set even when the message is null, so every row opens the message list.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MyMessageActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A fixed huge count lets the list keep scrolling without an end, and the modulo in
        // onBindViewHolder supplies the content.
        return Integer.MAX_VALUE;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, message;
        public LinearLayout root;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tx_title);
            message = itemView.findViewById(R.id.tx_msg);
            root = itemView.findViewById(R.id.lin_roll);
        }
    }
}
