package com.donkingliang.headerviewadapter.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for donkingliang's HeaderViewAdapter (not served by a registry): wraps the caller's
 * adapter, putting the header views before its rows and the footer views after them, each header
 * and footer taking a whole line in grids.
 */
public class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE / 2;
    private static final int TYPE_FOOTER = TYPE_HEADER + 100000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers;
    private final List<View> footers;

    public HeaderViewAdapter(RecyclerView.Adapter adapter, List<View> headers, List<View> footers) {
        this.inner = adapter;
        this.headers = headers;
        this.footers = footers;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    private boolean isHeaderOrFooter(int position) {
        return position < headers.size() || position >= headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER + position;
        int innerPosition = position - headers.size();
        if (innerPosition < inner.getItemCount()) return inner.getItemViewType(innerPosition);
        return TYPE_FOOTER + innerPosition - inner.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return holderFor(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return holderFor(footers.get(viewType - TYPE_FOOTER));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    private RecyclerView.ViewHolder holderFor(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderOrFooter(position)) return;
        inner.onBindViewHolder(holder, position - headers.size());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderOrFooter(position)) return;
        inner.onBindViewHolder(holder, position - headers.size(), payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        boolean own = isHeaderOrFooter(holder.getLayoutPosition());
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(own);
        }
        if (!own) inner.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!isOwnType(holder.getItemViewType())) inner.onViewRecycled(holder);
    }

    private boolean isOwnType(int viewType) {
        return viewType >= TYPE_HEADER && viewType < TYPE_FOOTER + footers.size();
    }

    /** In a grid, headers and footers take a whole line; rows keep the caller's span sizes. */
    public void adjustSpanSize(RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
        final GridLayoutManager.SpanSizeLookup callerLookup =
                current instanceof FullLine ? ((FullLine) current).callerLookup : current;
        grid.setSpanSizeLookup(new FullLine(grid, callerLookup));
    }

    private class FullLine extends GridLayoutManager.SpanSizeLookup {
        final GridLayoutManager grid;
        final GridLayoutManager.SpanSizeLookup callerLookup;

        FullLine(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup callerLookup) {
            this.grid = grid;
            this.callerLookup = callerLookup;
        }

        @Override
        public int getSpanSize(int position) {
            if (isHeaderOrFooter(position)) return grid.getSpanCount();
            return callerLookup.getSpanSize(position - headers.size());
        }
    }
}
