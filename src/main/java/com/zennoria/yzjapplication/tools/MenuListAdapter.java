/*
 * Backs a dialog menu list. The constructor puts an optional title row, the button titles, an
 * optional footer row and an optional cancel row into one list, recording each row's type in a
 * parallel array. getView inflates a layout per type and picks top, middle or bottom backgrounds
 * for plain buttons, and isEnabled makes a title row unclickable.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

import java.util.ArrayList;
import java.util.List;

// 条目类型：0 普通按钮，1 标题，2 底部标题，3 取消按钮
class MenuListAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<String>();
    private int itemCount;
    private int[] itemTypes;
    private Context context;
    private boolean hasTitle = false;

    public MenuListAdapter(Context context, String title,String[] otherButtonTitles, String footTitle, String cancelButtonTitle) {
        this.itemCount = otherButtonTitles.length;
        for (int i = 0; i < otherButtonTitles.length; i++) {
            items.add(otherButtonTitles[i]);
        }
        // Sized for every button plus the three optional rows. Unset entries stay 0, the
        // plain-button type, which still covers the buttons after a title shifts them down by one.
        this.itemTypes = new int[items.size() + 3];
        this.context = context;
        if (title != null && !title.equals("")) {
            itemTypes[0] = 1;
            hasTitle = true;
            items.add(0, title);
        }
        if (footTitle != null && !footTitle.equals("")) {
            // items.size() before the add is the index the new row will get. For example title T,
            // buttons A and B and cancel C give items T, A, B, C and types 1, 0, 0, 3.
            itemTypes[items.size()] = 2;
            items.add(footTitle);
        }
        if (cancelButtonTitle != null && !cancelButtonTitle.equals("")) {
            itemTypes[items.size()] = 3;
            items.add(cancelButtonTitle);

        }
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == 0 && hasTitle)
            return false;
        else
            return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        String item = (String) getItem(position);
        int type = itemTypes[position];
        // A recycled view is reused only when its holder was built for the same type, since each
        // type inflates a different layout; otherwise a new view and holder are made.
        if (convertView != null
                && ((ViewHolder) convertView.getTag()).viewType == type) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            if (type == 3) {
                view = View.inflate(context,
                        R.layout.alert_dialog_menu_list_layout_cancel, null);
                holder.textView = (TextView) view.findViewById(R.id.popup_text);
            } else if (type == 0) {
                view = View.inflate(context,
                        R.layout.alert_dialog_menu_list_layout, null);

                holder.textView = (TextView) view.findViewById(R.id.popup_text);
                // Backgrounds depend on position and itemCount, the number of button titles. A
                // single button gets one image; otherwise position 0 gets the top image, position
                // itemCount - 1 the bottom one and the rest the center one.
                if (itemCount == 1)
                    holder.textView
                            .setBackgroundResource(R.mipmap.white_btn_n);
                else if (itemCount >= 2) {
                    if (position == 0) {
                        holder.textView.setBackgroundResource(R.mipmap.pop_top);
                    } else if (position == itemCount - 1) {
                        holder.textView
                                .setBackgroundResource(R.mipmap.pop_bottom);
                    } else {
                        holder.textView
                                .setBackgroundResource(R.mipmap.pop_center);
                    }
                }
            } else if (type == 1 || type == 2) {
                view = View.inflate(context,
                        R.layout.alert_dialog_menu_list_layout_title, null);
                holder.textView = (TextView) view.findViewById(R.id.popup_text);
            }
            holder.viewType = type;
            view.setTag(holder);
        }
        holder.textView.setText(item);
        return view;
    }

    static class ViewHolder {
        int viewType;
        TextView textView;
    }
}
