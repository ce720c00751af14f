/*
 * Shows search-history entries as grid cells, each holding only the entry's name in the
 * grid_search_history layout. Cells are reused through a ViewHolder stored as the view's tag, and
 * a null list counts as zero cells.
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

import java.util.List;

/**
 * 搜素历史
 */
public class SearchHistoryGridAdapter extends BaseAdapter {
    private Context context;
    private List<TBbean.DataBean> items;

    public SearchHistoryGridAdapter(Context c, List<TBbean.DataBean> items){
        this.context = c;
        this.items = items;
    }
    @Override
    public int getCount() {
        // Null is treated as an empty list, so the grid can be shown before any history is loaded.
        return items==null?0:items.size();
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
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder=null;
        if (view==null){
            holder = new ViewHolder();
            // The same cell layout and tx_search_his view serve the other history adapters in this
            // package.
            view = LayoutInflater.from(context).inflate(R.layout.grid_search_history, null);
            holder.nameText =  (TextView) view.findViewById(R.id.tx_search_his);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        TBbean.DataBean bean = items.get(i);
        if (bean!=null){
            // A null entry leaves the recycled cell's text unchanged.
            holder.nameText.setText(bean.getName());
        }
        return view;
    }

    public class ViewHolder{
        public TextView nameText;
    }
}
