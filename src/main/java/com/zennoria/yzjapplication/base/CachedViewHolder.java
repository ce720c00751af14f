/*
 * Caches a row's child views for list adapters: getOrCreate reuses the holder kept as a recycled
 * view's tag or inflates a new row, and findView looks each id up in the row, remembering what it
 * found.
 */
package com.zennoria.yzjapplication.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Row holder kept as the tag of its row view; looks each child up once and caches it.
 */
public class CachedViewHolder {
    public View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    private CachedViewHolder(View itemView) {
        this.itemView = itemView;
        // Storing itself as the tag is what lets getOrCreate recognise a recycled row later.
        itemView.setTag(this);
    }

    public static CachedViewHolder getOrCreate(View convertView, Context context, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof CachedViewHolder) {
            return (CachedViewHolder) convertView.getTag();
        }
        // Inflated with a null root, so layout params on the row layout's root element are
        // ignored.
        return new CachedViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A null result is stored too, but get cannot tell it from a missing entry, so an id
            // absent from the row is searched again on every call.
            views.put(id, view);
        }
        return view;
    }

    public <T extends View> T findView(int id, Class<T> type) {
        // type.cast throws ClassCastException for a view of another class; a null view passes
        // through as null.
        return type.cast(findView(id));
    }
}
