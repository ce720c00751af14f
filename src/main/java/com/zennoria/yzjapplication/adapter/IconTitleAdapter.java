/*
 * Turns a title array and a parallel icon-resource array into rows of icon plus title, reusing
 * inflated rows through a ViewHolder kept in each view's tag.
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

import java.util.Arrays;
import java.util.List;

public class IconTitleAdapter extends BaseAdapter {
    private List<String> titles;
    private Context context;
    /**
     * Indexed with the same position as titles, so it must hold at least as many entries as there
     * are titles.
     */
    private int[] icons;


    public IconTitleAdapter(Context context, String[] titles, int[] icons) {

        this.context = context;
        this.titles = Arrays.asList(titles);
        this.icons=icons;
    }




    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int i) {
        return titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder from its tag and is rebound below.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.meua_adapter_item, null);
            vh.iconView = (ImageView) view.findViewById(R.id.img_icon);
            vh.titleView = (TextView) view.findViewById(R.id.tx_title);
            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }
        String title = titles.get(i);
        vh.titleView.setText(title);
        vh.iconView.setImageResource(icons[i]);

        return view;
    }

    public class ViewHolder {

        public TextView titleView;

        public ImageView iconView;

    }
}
