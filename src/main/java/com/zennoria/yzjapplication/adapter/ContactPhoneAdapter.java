/*
 * Lists phone number strings, one contact_cell row each, with a PhoneHolder stored as the row's
 * tag so recycled rows skip the view lookup.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

import java.util.List;

/**
 * 手机选择列表
 */
public class ContactPhoneAdapter extends BaseAdapter {
    /**
     * Inflater is created once here instead of on every getView call.
     */
    private LayoutInflater inflater;
    /**
     * Must not be null, because getCount and getView use it directly.
     */
    private List<String> phones;

    public ContactPhoneAdapter(Context c, List<String> list) {
        inflater = LayoutInflater.from(c);
        // The list is kept by reference; changes to it only show after notifyDataSetChanged.
        this.phones = list;
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the number string at the index. An out-of-range index throws, as List.get does.
        return phones.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PhoneHolder holder = null;
        if (view == null) {
            holder = new PhoneHolder();
            // Inflated without a parent, so the root layout params from contact_cell are not
            // applied.
            view = inflater.inflate(R.layout.contact_cell, null);
            holder.phone = (TextView) view.findViewById(R.id.contact_phone);
            view.setTag(holder);
        } else {
            holder = (PhoneHolder) view.getTag();
        }
        // Every row is rebound on each call, so recycled views never show a stale number.
        holder.phone.setText(phones.get(i));
        return view;
    }

    /**
     * Caches a row's number text view.
     */
    class PhoneHolder {
        public TextView phone;
    }
}
