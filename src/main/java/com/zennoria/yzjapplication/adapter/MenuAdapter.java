/*
 * Backs a menu built from two parallel arrays, showing titles[i] beside the drawable resource
 * icons[i] in sj_meua_adapter_item rows. Rows are recycled through convertView. The looked-up
 * views are kept in a MenuViewHolder stored as the view's tag.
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

public class MenuAdapter extends BaseAdapter {

    private Context context;

    private List<String> titles;

    private int[] icons;

    public MenuAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        // Arrays.asList gives a fixed-size view over the caller's array, so later changes to that
        // array show up in the menu.
        this.titles = Arrays.asList(titles);
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MenuViewHolder holder = null;

        view = convertView;
        if (view == null) {
            holder = new MenuViewHolder();
            //加载布局资源
            view = LayoutInflater.from(context).inflate(R.layout.sj_meua_adapter_item, null);
            //加载控件
            holder.iconView = (ImageView) view.findViewById(R.id.img_icon);
            holder.titleView = (TextView) view.findViewById(R.id.tx_title);

            //设置标记
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder from the first inflation, so findViewById
            // runs only once per row view.
            holder = (MenuViewHolder) view.getTag();

        }

        holder.titleView.setText(titles.get(position));
        // icons must be at least as long as titles, because getCount follows titles and every
        // shown position indexes icons directly.
        holder.iconView.setImageResource(icons[position]);
        //返回布局
        return view;
    }

    //用于保存与缓存控件的容器
    public class MenuViewHolder {

        public ImageView iconView;

        public TextView titleView;

    }
}
