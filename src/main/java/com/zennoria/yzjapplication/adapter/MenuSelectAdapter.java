/*
 * Shows a list of strings as single-text rows, reusing inflated rows through a ViewHolder stored
 * in each view's tag.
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

public class MenuSelectAdapter extends BaseAdapter {


    private Context context;
    /**
     * Set only through setItems, which must run before the list asks for its count.
     */
    private List<String> items;

    public MenuSelectAdapter(Context context) {
        this.context = context;

    }

    public void setItems(List<String> items) {
        this.items = items;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // The layout is inflated and the text view looked up once per new row; a recycled row gets
        // its holder back from its tag.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.meua_sel_list, null);
            vh.titleView = (TextView) view.findViewById(R.id.tx_all);

            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }
        String title = items.get(i);
        vh.titleView.setText(title);

        return view;
    }

    public class ViewHolder {
        public TextView titleView;
    }
}
