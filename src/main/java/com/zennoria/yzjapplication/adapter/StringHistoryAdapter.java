/*
 * Shows a list of plain strings as history cells in the grid_search_history layout. The list is
 * held by reference, and views are reused through a ViewHolder stored as each view's tag.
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

public class StringHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public StringHistoryAdapter(Context c, List<String> items){
        this.context = c;
        this.items = items;
    }
    @Override
    public int getCount() {
        // The list must be non-null before the adapter is attached, because its size is read
        // directly.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id marks a slot rather than a particular string.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StringHistoryAdapter.ViewHolder holder=null;
        if (view==null){
            holder = new StringHistoryAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.grid_search_history, null);
            holder.label =  (TextView) view.findViewById(R.id.tx_search_his);
            view.setTag(holder);
        }else{
            holder = (StringHistoryAdapter.ViewHolder) view.getTag();
        }
        // The string is shown exactly as stored, with no trimming or formatting.
        String userName = items.get(i);
        holder.label.setText(userName);
        return view;
    }

    public class ViewHolder{
        public TextView label;
    }
}
