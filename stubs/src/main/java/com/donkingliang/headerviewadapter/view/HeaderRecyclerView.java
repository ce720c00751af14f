package com.donkingliang.headerviewadapter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.donkingliang.headerviewadapter.adapter.HeaderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for donkingliang's HeaderRecyclerView (not served by a registry): a RecyclerView that
 * shows header views above and footer views below the rows of its adapter.
 */
public class HeaderRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private HeaderViewAdapter wrapper;

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper = adapter == null ? null : new HeaderViewAdapter(adapter, headers, footers);
        super.setAdapter(wrapper);
        if (wrapper != null) wrapper.adjustSpanSize(this);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (wrapper != null) wrapper.adjustSpanSize(this);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) wrapper.notifyItemInserted(headers.size() - 1);
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapper != null) wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
    }
}
