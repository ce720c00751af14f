/*
 * Lists followed shops as swipeable rows, each with an avatar, a name, a hot count, a delete
 * button and a go link. The layouts set is shared with the caller and holds the rows whose swipe
 * menu is open. Each SwipeStatusListener closes all the others when its row opens, so at most one
 * row stays recorded as open. Delete taps only hand the entry to OnShopDeleteListener; removeItem
 * is the method that drops it from the list and refreshes. The go link opens
 * SJ_Detail_New_Activity with the shop's phone and order.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Detail_New_Activity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_Bean;
import com.zennoria.yzjapplication.custom.SwipeListLayout;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;
import java.util.Set;

public class ShopFocusAdapter extends BaseListAdapter<Shop_Bean.DataBeanX.DataBean> {

    private OnShopDeleteListener deleteListener;
    /**
     * Owned by the caller and changed in place by every SwipeStatusListener, so the caller sees
     * the same set of open rows.
     */
    private Set<SwipeListLayout> layouts;

    public ShopFocusAdapter(Context context, Set<SwipeListLayout> layouts) {
        this.context = context;
        this.layouts = layouts;
    }

    public void setData(List<Shop_Bean.DataBeanX.DataBean> mList) {
        this.items = mList;
    }

    public void addData(List<Shop_Bean.DataBeanX.DataBean> mList) {
        items.addAll(mList);
    }

    /**
     * Removes by equals on the entry and then notifies, so the row disappears at once; an entry
     * that is not in the list changes nothing but still triggers a refresh.
     */
    public void removeItem(Shop_Bean.DataBeanX.DataBean item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        final Shop_Bean.DataBeanX.DataBean item = items.get(position);
        if (item != null) {
            ImageView img = viewHolder.findView(R.id.img_icon, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, item.getAvatar(), img, 12);

            viewHolder.findView(R.id.name, TextView.class).setText(item.getName());
            viewHolder.findView(R.id.num, TextView.class).setText(item.getHot());

            viewHolder.findView(R.id.img_delete, ImageView.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(item);
                    }
                }
            });

            SwipeListLayout sll_main = viewHolder.findView(R.id.sll_main, SwipeListLayout.class);
            // A new callback is set on every bind, so it always refers to the layout of this row
            // as currently bound.
            sll_main.setOnSwipeStatusListener(new SwipeStatusListener(sll_main));

            viewHolder.findView(R.id.tx_go, TextView.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SJ_Detail_New_Activity.class).putExtra("sj_phone", item.getPhone())
                    .putExtra("sj_order", item.getOrder()));
                }
            });

        }

    }

    public void setDeleteListener(OnShopDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_focus_new_item;
    }

    public interface OnShopDeleteListener {
        void onDelete(Shop_Bean.DataBeanX.DataBean item);
    }

    class SwipeStatusListener implements SwipeListLayout.SwipeStatusCallback {

        private SwipeListLayout layout;

        public SwipeStatusListener(SwipeListLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onSwipeStatusChanged(SwipeListLayout.Status status) {
            // Opening row A while row B is open: B is closed and taken out of the set, and A is
            // added, leaving only A recorded.
            if (status == SwipeListLayout.Status.Open) {
                //当前单个侧滑打开
                if (layouts.size() > 0) {
                    for (SwipeListLayout l : layouts) {
                        //其他已经打开
                        l.setStatus(SwipeListLayout.Status.Close, true);
                        layouts.remove(l);
                    }
                }
                layouts.add(layout);
            } else {
                // Any status other than Open counts as closed and drops this row from the set.
                if (layouts.contains(layout)) {
                    layouts.remove(layout);
                }
            }
        }

        @Override
        public void onSwipeStart() {
        }

        @Override
        public void onSwipeEnd() {

        }
    }
}
