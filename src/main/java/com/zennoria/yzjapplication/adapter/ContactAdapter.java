/*
 * Shows a list of Contact entries, each row giving the contact's name and number. The views of
 * each row are looked up once when the row is first inflated and kept in a holder stored as the
 * view's tag, so recycled rows reuse them.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.tools.Contact;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Contact> contacts;

    public ContactAdapter(Context context, List<Contact> list) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = list;
    }

    public int getCount() {
        return this.contacts.size();
    }

    public Object getItem(int i) {
        return this.contacts.get(i);
    }

    /**
     * The row position itself serves as the id, so ids change whenever the list is reordered or
     * replaced.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * A null view means the list has nothing to recycle: the row is inflated and its two text
     * views are cached in a new holder. Otherwise the holder stored earlier in the tag is fetched,
     * and both texts are overwritten so no old contact's data is left behind.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {

        ContactViewHolder holder = null;
        if (view == null) {
            holder = new ContactViewHolder();
            view = inflater.inflate(R.layout.dialer_search_cell, null);
            holder.nameView = (TextView) view.findViewById(R.id.dialer_search_name);
            holder.numView = (TextView)  view.findViewById(R.id.dialer_search_num);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }
        holder.nameView.setText(contacts.get(i).name);
        holder.numView.setText(contacts.get(i).num);


        return view;
    }

    /**
     * Holds the name and number views of one inflated row; it lives in that row's tag for as long
     * as the row is recycled.
     */
    class ContactViewHolder {
        public TextView nameView;
        public TextView numView;
    }
}
