/*
 * Fills each trader row with its nickname and address and sets a check or uncheck icon on it. The
 * icon is set in two passes: first the row's order value is matched against config.trader_order,
 * then, if a selection is active, the stored position alone decides and overrides the first pass.
 * setSelection only stores values and notifies nothing, so the caller must redraw the list to show
 * a change.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Trader_ListBean;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.List;

/**
 * Trader picker; the check icon follows the saved trader order unless a selection overrides it.
 */
public class TraderPickAdapter extends BaseListAdapter<Trader_ListBean.DataBean> {

    public TraderPickAdapter(Context context, List<Trader_ListBean.DataBean> items) {
        this.context = context;
        this.items = items;
        // config is fetched once and kept, but trader_order is read from it on every bind, so a
        // change to that field shows at the next redraw.
        config = UserConfig.instance();
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.trader_item;
    }

    private UserConfig config;
    private boolean selected = false;
    /**
     * An index into items, not a trader id: if items is reordered or shortened, the check lands on
     * whichever trader is now at that index.
     */
    private int position;

    /**
     * Once b is true, only the row at position is checked and the saved order is ignored.
     */
    public void setSelection(int position, boolean b) {
        // Passing false keeps the stored position but sends every row back to the saved-order rule
        // at the next bind.
        this.position = position;
        selected = b;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Trader_ListBean.DataBean bean = items.get(position);
        // A null entry is skipped, so a recycled row keeps the texts and icon from its previous
        // bind.
        if (bean != null) {
            ImageView img_tip = holder.findView(R.id.img_tip, ImageView.class);
            holder.findView(R.id.tx_name, TextView.class).setText(bean.getNickname());
            holder.findView(R.id.tx_address, TextView.class).setText(bean.getAddress());

            String trader_order = bean.getOrder();
            // With a saved order, only the trader whose order matches is checked.
            if (!TextUtils.isEmpty(config.trader_order)) {
                // Example: a saved order of "3" checks the row whose order is "3"; rows with "5"
                // or an empty order get the uncheck icon.
                if (!TextUtils.isEmpty(trader_order)) {
                    if (config.trader_order.equals(trader_order)) {
                        img_tip.setImageResource(R.mipmap.ic_check_s);
                    } else {
                        img_tip.setImageResource(R.mipmap.ic_uncheck_s);
                    }
                } else {
                    img_tip.setImageResource(R.mipmap.ic_uncheck_s);
                }
            } else {
                // With no saved order, traders that have no order value are checked.
                if (TextUtils.isEmpty(trader_order)) {
                    img_tip.setImageResource(R.mipmap.ic_check_s);
                } else {
                    img_tip.setImageResource(R.mipmap.ic_uncheck_s);
                }
            }

            // Runs last so an explicit selection wins over the saved-order match.
            if (selected) {
                // Compared with the position of this bind, not with bean fields: after
                // setSelection(2, true) only row 2 is checked, even if other rows match the saved
                // order.
                if (this.position == position) {
                    img_tip.setImageResource(R.mipmap.ic_check_s);
                } else {
                    img_tip.setImageResource(R.mipmap.ic_uncheck_s);
                }
            }
        }
    }

}
