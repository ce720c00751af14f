/*
 * Adapts a list of Contact objects to ListView rows, reusing recycled rows through a holder kept
 * in the view's tag. Each row shows the name, title text and number, and a background shape chosen
 * by the contact's icon number. A section header appears only on the first contact of its section,
 * found through the section-position map. The list and map are held by reference, so the caller
 * must keep them consistent with each other.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.tools.Contact;

import java.util.List;
import java.util.Map;

/**
 * 联系人列表
 */
public class AddressBookAdapter extends BaseAdapter {
    private Context context;
    private List<Contact> contacts;
    /**
     * Maps each section key to the position of that section's first contact; every key that occurs
     * must be present.
     */
    private Map<String, Integer> sectionPositions;

    /**
     * The list and map are stored, not copied, so later changes by the caller show up once the
     * list is redrawn.
     */
    public AddressBookAdapter(Context c, List<Contact> list, Map<String, Integer> positions) {
        this.context = c;
        this.contacts = list;
        this.sectionPositions = positions;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a contact when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder holder;
        if(convertView != null) {
            // A recycled row always carries a ContactHolder, because only this method creates
            // these rows and it tags each one.
            holder = (ContactHolder) convertView.getTag();
        }else{
            // Inflating with a null parent ignores the root layout params of contacts_cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_cell, null);
            holder = new ContactHolder();
            holder.name = (TextView)convertView.findViewById(R.id.contact_name);
            holder.nameTitle=(TextView)convertView.findViewById(R.id.name_title);
            holder.separator = (TextView) convertView.findViewById(R.id.separator);
            holder.num = (TextView)convertView.findViewById(R.id.contact_num);
            holder.icon = (ImageView)convertView.findViewById(R.id.contact_icon);
            convertView.setTag(holder);
        }

        // Every text is set on each bind, so a recycled row never shows the previous contact's
        // data.
        Contact contact = contacts.get(position);
        holder.name.setText(contact.name);
        holder.nameTitle.setText(contact.name_title);
        holder.num.setText(contact.num);

        // Keys of "@" are shown under "#", so sectionPositions must hold "#" rather than "@".
        String currentStr = contact.sort_key;
        if ("@".equals(currentStr)) {
            currentStr = "#";
        }
        // Unboxing throws a NullPointerException if the key is missing from the map.
        int curSepPos = sectionPositions.get(currentStr);
        // Only the first contact of a section shows the header; e.g. if "B" starts at 4, row 4
        // shows it and row 5 hides it.
        if (position == curSepPos) {
            //每个区段的第一个元素显示分隔字符
            holder.separator.setVisibility(View.VISIBLE);
            holder.separator.setText(currentStr);
        } else {
            //否则设置不可见
            holder.separator.setVisibility(View.GONE);
        }

        // Icon values outside 1 to 5 fall back to the same shape as 3.
        switch(contact.icon) {
            case 1:
                holder.icon.setBackgroundResource(R.drawable.icon_shape1);
                break;
            case 2:
                holder.icon.setBackgroundResource(R.drawable.icon_shape2);
                break;
            case 3:
                holder.icon.setBackgroundResource(R.drawable.icon_shape3);
                break;
            case 4:
                holder.icon.setBackgroundResource(R.drawable.icon_shape4);
                break;
            case 5:
                holder.icon.setBackgroundResource(R.drawable.icon_shape5);
                break;
            default:
                holder.icon.setBackgroundResource(R.drawable.icon_shape3);
                break;
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private class ContactHolder {
        TextView name;
        TextView nameTitle;
        TextView num;
        TextView separator;
        ImageView icon;
    }
}
