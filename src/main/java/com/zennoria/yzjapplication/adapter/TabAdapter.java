/*
 * Drives a tab list. setTabList supplies the categories and setSelectedPosition marks one of them.
 * getView paints the selected row with a white background, red text and a visible indicator, and
 * every other row with gray_li, black text and a hidden indicator. Both setters leave
 * notifyDataSetChanged to the caller, so the highlight moves only when the list redraws.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.TBbean;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends BaseAdapter {
    private Context context;
    /**
     * Defaults to 0, so the first tab is highlighted until set. There is no range check, and a
     * value outside the list highlights no row.
     */
    private int selectedPosition;
    /**
     * Starts as an empty list so getCount works before setTabList is called.
     */
    private List<TBbean.DataBean> tabList = new ArrayList<>();

    public TabAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Replaces the list by reference without notifying.
     */
    public void setTabList(List<TBbean.DataBean> tabList) {
        this.tabList = tabList;
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public Object getItem(int position) {
        return tabList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder holder;
        if (convertView == null) {
            holder = new TabViewHolder();
            // Inflate only when no recycled row is offered; the holder tag spares later lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_item_m,null);
	        holder.label = (TextView) convertView.findViewById(R.id.tx_txt);
	        holder.indicator = convertView.findViewById(R.id.view_tj);
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }
        
        // Both branches set background, text color and indicator, so a recycled row never keeps a
        // previous highlight.
        if (position == this.selectedPosition) {
	        holder.label.setBackgroundColor(context.getResources().getColor(R.color.white));
	        holder.label.setTextColor(context.getResources().getColor(R.color.red2));
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
	        holder.label.setBackgroundColor(context.getResources().getColor(R.color.gray_li));
	        holder.label.setTextColor(context.getResources().getColor(R.color.black));
            holder.indicator.setVisibility(View.GONE);
        }
        
        TBbean.DataBean bean = tabList.get(position);
        if (bean != null) {
	        holder.label.setText(bean.getName());
        }

        return convertView;
    }

    public class TabViewHolder {
    	public TextView label;
    	public View indicator;
    }

    /**
     * Only stores the index; call notifyDataSetChanged to repaint the rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
