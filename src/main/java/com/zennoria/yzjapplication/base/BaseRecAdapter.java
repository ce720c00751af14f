/*
 * Generic RecyclerView adapter over a List. onCreateViewHolder stores the parent and its context
 * before calling newViewHolder, which by default returns createViewHolder's result, so a
 * subclass's factory can call inflateRow to inflate into that parent. onBindViewHolder attaches a
 * click listener to each bound row and then hands holder, item and position to bindItem.
 */
package com.zennoria.yzjapplication.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses make their holder in createViewHolder() (or
 * newViewHolder()) with inflateRow, and fill it in bindItem. A tap on a row goes to the
 * OnItemClickListener.
 */
public abstract class BaseRecAdapter<T, VH extends BaseRecViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> list;
    private ViewGroup parent;
    private OnItemClickListener onItemClickListener;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    public VH createViewHolder() {
        // Returns null by default; a subclass must override this or newViewHolder, since
        // RecyclerView cannot use a null holder.
        return null;
    }

    public VH newViewHolder() {
        return createViewHolder();
    }

    public void bindItem(VH holder, T item, int position) {
    }

    /** Inflates a row layout into the list being built. */
    protected View inflateRow(int layoutId) {
        // Valid only after onCreateViewHolder has set context and parent; attachToRoot is false
        // because RecyclerView attaches rows itself.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        context = parent.getContext();
        return newViewHolder();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // A new listener replaces the old one on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the row's position at click time, which can differ
                    // from the bound position after inserts or removals, and is -1 while an update
                    // is pending.
                    onItemClickListener.onItemClick(BaseRecAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        bindItem(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecAdapter adapter, View view, int position);
    }
}
