/*
 * Shows keywords from the shopping search history as cells in the grid_search_history layout. The
 * list passed in the constructor or setItems is held by reference, and views are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SuperSearch_HisBean;

import java.util.List;

/**
 * 超级购物：搜素历史
 */
public class SuperSearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<SuperSearch_HisBean.DataBean> items;

    public SuperSearchHistoryAdapter(Context c,List<SuperSearch_HisBean.DataBean> items){
        this.context = c;
        this.items = items;
    }

    /**
     * Only replaces the reference; cells change after notifyDataSetChanged is called.
     */
    public void setItems(List<SuperSearch_HisBean.DataBean>items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count is read straight from the list, so it must be set and non-null while the
        // adapter is attached.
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
        ViewHolder holder=null;
        if (view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.grid_search_history, null);
            holder.label =  (TextView) view.findViewById(R.id.tx_search_his);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        SuperSearch_HisBean.DataBean bean = items.get(i);
        if (null!=bean){
            // Only the keyword is shown; a null entry leaves the reused cell's text as it was.
            holder.label.setText(bean.getKeyword());
        }
        return view;
    }

    public class ViewHolder{
        public TextView label;
    }
}
