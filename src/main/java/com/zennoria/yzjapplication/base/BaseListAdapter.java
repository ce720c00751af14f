/*
 * Adapts a list of items to list rows. getCount reports the item count plus getExtraCount. getView
 * takes the row's view type, gets a CachedViewHolder for that type's layout id while passing
 * convertView along, has the subclass fill it in bindView, and returns holder.itemView. Subclasses
 * set context and items and supply getLayoutId and bindView.
 */
package com.zennoria.yzjapplication.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {


    protected Context context;
    protected List<T> items;

    @Override
    public int getCount() {
        // A null list counts as zero, so 5 items with 2 extra rows give 7, and a null list with no
        // extra rows gives 0.
        int count = items != null ? items.size() : 0;
        return count + getExtraCount();
    }

    /**
     * Number of additional rows reported on top of the list items.
     */
    public int getExtraCount() {
        return 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public int getItemViewType(int position) {
        // BaseAdapter answers 0 here, which fits the single type from getViewTypeCount; a subclass
        // returning other types must raise that count to match.
        return super.getItemViewType(position);
    }

    public abstract int getLayoutId(int viewType);

    public abstract void bindView(CachedViewHolder holder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        CachedViewHolder holder = CachedViewHolder.getOrCreate(convertView, context, getLayoutId(viewType));
        bindView(holder, position);
        return holder.itemView;
    }


}
