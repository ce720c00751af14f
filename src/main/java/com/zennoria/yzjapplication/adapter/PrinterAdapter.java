/*
 * Lists printers from Printer_Bean.DataBean entries in printer_item rows. Each row has a rounded
 * logo, a name, a model line and a delete button inside a SwipeListLayout. The set of swiped-open
 * layouts is owned by the caller and shared with every row's SwipeStatusListener, which uses it to
 * close other rows when a new one opens. Deletion is handed to an OnPrinterDeleteListener along
 * with the row's bean.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Printer_Bean;
import com.zennoria.yzjapplication.custom.SwipeListLayout;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PrinterAdapter extends BaseListAdapter<Printer_Bean.DataBean> {

    private OnPrinterDeleteListener listener;
    /**
     * The caller keeps a reference to this set, and rows add or remove their layouts in it as they
     * open and close.
     */
    private Set<SwipeListLayout> selectedLayouts;

    public PrinterAdapter(Context context, Set<SwipeListLayout> selected) {
        this.context = context;
        this.selectedLayouts = selected;
    }

    public void setData(List<Printer_Bean.DataBean> list) {
        this.items = list;
    }

    /**
     * Appends to the list set by setData, so setData must be called first. Like setData, it leaves
     * refreshing to the caller.
     */
    public void addData(List<Printer_Bean.DataBean> list) {
        items.addAll(list);
    }

    /**
     * Unlike setData and addData, this empties the current list in place and refreshes the view
     * itself.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Printer_Bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            ImageView imageView = holder.findView(R.id.img_icon, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, dataBean.getLogo(), imageView, 12);
            TextView tx_name = holder.findView(R.id.name, TextView.class);
            tx_name.setText(dataBean.getName());
            TextView tx_order = holder.findView(R.id.order, TextView.class);
            // The model number is shown after the pri_sn string resource.
            tx_order.setText(context.getString(R.string.pri_sn) + dataBean.getPr_model());
            ImageView delete = holder.findView(R.id.img_delete, ImageView.class);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(dataBean);
                    }
                }
            });
            SwipeListLayout sll_main = holder.findView(R.id.sll_main, SwipeListLayout.class);
            // A new listener is attached on every bind and tied to this row's layout, so swipe
            // callbacks always report the layout currently in this row.
            sll_main.setOnSwipeStatusListener(new SwipeStatusListener(sll_main));
        }
    }

    public void setListener(OnPrinterDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnPrinterDeleteListener {
        void onDelete(Printer_Bean.DataBean bean);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.printer_item;
    }

    /**
     * Reacts to status changes of one row layout and keeps the shared selectedLayouts set in step
     * with them.
     */
    class SwipeStatusListener implements SwipeListLayout.SwipeStatusCallback {

        private SwipeListLayout layout;

        public SwipeStatusListener(SwipeListLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // On Open, each layout already in the set is closed and removed, and then this layout
            // is added. For example, if row A is open and row B is swiped open, A is closed and
            // the set ends up holding only B.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的被打开的Layout则关闭
                if (selectedLayouts.size() > 0) {
                    Iterator<SwipeListLayout> its = selectedLayouts.iterator();
                    while (its.hasNext()) {
                        SwipeListLayout l = its.next();
                        l.setStatus(SwipeListLayout.Status.Close, true);
                        selectedLayouts.remove(l);
                    }
                }
                //添加当前打开的layout
                selectedLayouts.add(layout);
            } else {
                // Any other status removes this layout from the set if it is there. A layout not
                // in the set is left alone.
                if (selectedLayouts.contains(layout)) {
                    selectedLayouts.remove(layout);
                }
            }
        }

        /**
         * Swipe start and end need no action here; only status changes matter.
         */
        @Override
        public void onSwipeStart() {
        }

        @Override
        public void onSwipeEnd() {
        }
    }
}
