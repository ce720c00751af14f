/*
 * Shows one row per contact from a LinkedList of call history. Each row has the name, number,
 * area, the time of the contact's first call entry and an info icon that opens
 * HistoryDetailActivity for that contact. Rows come from history_call_cell and are reused through
 * a HistoryHolder kept as the view tag. setContacts only swaps the reference. Binding errors are
 * caught and printed, so a bad contact record does not throw out of getView.
 */
package com.zennoria.yzjapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.HistoryDetailActivity;
import com.zennoria.yzjapplication.bean.ContactBean;

import java.util.LinkedList;

public class HistoryCallAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private LinkedList<ContactBean> contacts;


    public HistoryCallAdapter(Activity activity, LinkedList<ContactBean> contacts) {
        this.activity=activity;
        // The inflater is created once from the activity and reused for every row.
        this.inflater= LayoutInflater.from(activity);
        this.contacts=contacts;
    }

    public void setContacts(LinkedList<ContactBean> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryHolder holder = null;
        // A view without a holder tag is treated like a missing one and inflated anew, so the else
        // branch always finds a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.history_call_cell, null);
            holder = new HistoryHolder();
            holder.icon = convertView.findViewById(R.id.history_info);
            holder.name = convertView.findViewById(R.id.history_name);
            holder.time = convertView.findViewById(R.id.hitsory_time);
            holder.number = convertView.findViewById(R.id.history_num);
            holder.location= convertView.findViewById(R.id.hitsory_locat);
            convertView.setTag(holder);
        } else holder = (HistoryHolder) convertView.getTag();

        try {
            ContactBean contact=this.contacts.get(position);
            holder.name.setText(contact.contactName);
            // Calls from today show only the time, older ones the date
            String timeTxt;
            // Only the first call entry decides what is shown: today's calls show their time,
            // older ones their date. An empty call list throws here and is handled by the catch
            // below.
            if (contact.list.get(0).istoday) {
                timeTxt = contact.list.get(0).time;
            } else {
                timeTxt = contact.list.get(0).date;
            }

            holder.location.setText(contact.getPhoneAera());
            holder.time.setText(timeTxt);
            holder.number.setText(contact.contactNumber);
            // The listener is set again on every bind, so a recycled icon opens the contact now
            // shown rather than the one it showed before. putExtra requires ContactBean to be
            // Serializable or Parcelable.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, HistoryDetailActivity.class)
                            .putExtra("call_history",contact));
                }
            });

        } catch (Exception e) {
            // After a failure the row keeps the fields set before it, plus any old values left
            // from reuse.
            e.printStackTrace();
        }


        return convertView;
    }

    class HistoryHolder {
        ImageView icon;
        TextView name;
        TextView number;
        TextView time;
        TextView location;

    }




}
