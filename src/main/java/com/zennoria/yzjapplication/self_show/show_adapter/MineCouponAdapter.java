/*
 * Lists the user's own coupons with amount, description, end date and condition, and a button
 * styled by coupon status. Status "0" is usable, "1" used and "2" expired. Only the usable state
 * enables the button, so CouponUseListener hears taps on unused coupons. setList holds the
 * caller's list and addList appends to it, without redrawing.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Coupon_Bean;

import java.util.List;

public class MineCouponAdapter extends BaseListAdapter<Coupon_Bean> {

    private CouponUseListener listener;

    public MineCouponAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Coupon_Bean> items) {
        this.items = items;
    }

    public void addList(List<Coupon_Bean> items) {
        this.items.addAll(items);
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Coupon_Bean coupon = items.get(position);
        if (coupon != null) {
            holder.findView(R.id.quan_num, TextView.class).setText(coupon.getPrice());
            holder.findView(R.id.title, TextView.class).setText(coupon.getConf_content());
            // Only the end date is shown in this list.
            holder.findView(R.id.time, TextView.class).setText(coupon.getEnd());
            holder.findView(R.id.require, TextView.class).setText(coupon.getCond_full_text());

            final TextView button = holder.findView(R.id.tx_but, TextView.class);
            LinearLayout rollLayout = holder.findView(R.id.lin_roll, LinearLayout.class);

            String status = coupon.getStatus();
            if (!TextUtils.isEmpty(status)) {
                // Each branch sets the background, label, button drawable and enabled state
                // together, so a recycled row is fully restyled. A status outside "0" to "2", or
                // an empty one, changes none of these.
                if (status.equals("0")) {
                    rollLayout.setBackgroundResource(R.mipmap.bg_coupon_notused);
                    button.setText(context.getString(R.string.user_now));
                    button.setBackgroundResource(R.drawable.coupon_sel_bg);
                    button.setEnabled(true);
                } else if (status.equals("1")) {
                    rollLayout.setBackgroundResource(R.mipmap.bg_coupon_used);
                    button.setText(context.getString(R.string.card_2));
                    button.setBackgroundResource(R.drawable.exp_get_no_bg);
                    button.setEnabled(false);
                } else if (status.equals("2")) {
                    rollLayout.setBackgroundResource(R.mipmap.bg_coupon_expired);
                    button.setText(context.getString(R.string.card_3));
                    button.setBackgroundResource(R.drawable.exp_get_no_bg);
                    button.setEnabled(false);
                }
            }

            // A disabled view delivers no clicks, so this fires only for rows left enabled.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponUse(coupon);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.mine_coupon_item;
    }

    public interface CouponUseListener {
        void onCouponUse(Coupon_Bean coupon);
    }

    public void setListener(CouponUseListener listener) {
        this.listener = listener;
    }
}
