/*
 * Lists coupons on the coupon centre screen with their amount, condition, description and
 * validity, plus a button styled by whether the coupon was already received. bindView styles the
 * button from the status and passes the row's coupon to CouponGetListener when it is tapped.
 * setList holds the caller's list and addList appends to it; neither redraws.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Coupon_Bean;

import java.util.List;

public class CouponCenterAdapter extends BaseListAdapter<Coupon_Bean> {

    private CouponGetListener listener;

    public void setList(List<Coupon_Bean> items) {
        this.items = items;
    }

    public void addList(List<Coupon_Bean> items) {
        this.items.addAll(items);
    }

    public CouponCenterAdapter(Context context) {
        this.context = context;
    }

    /**
     * 数据与视图绑定
     *
     * @param holder
     * @param position
     */
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Coupon_Bean coupon = items.get(position);
        if (coupon != null) {
            RelativeLayout rollLayout = holder.findView(R.id.rel_roll, RelativeLayout.class);
            final TextView getTxt = holder.findView(R.id.tx_coupon, TextView.class);

            String price = coupon.getPrice();
            holder.findView(R.id.tx_coupon_price, TextView.class).setText(price);
            String require = coupon.getCond_full_text();
            String desc = coupon.getConf_content();
            holder.findView(R.id.tx_require, TextView.class).setText(require);
            holder.findView(R.id.tx_coupon_space, TextView.class).setText(desc);

            String start = coupon.getStart();
            String end = coupon.getEnd();
            // Validity reads as the date_to_l string, then the start, the to string and the end,
            // joined with no extra spaces.
            holder.findView(R.id.tx_coupon_time, TextView.class).setText(context.getString(R.string.date_to_l) + start + context.getString(R.string.to) + end);
            String status = coupon.getStatus();
            if (!TextUtils.isEmpty(status)) {
                // Status "1" means already received: the button is disabled and greyed, and a
                // disabled view delivers no clicks, so onGetCoupon fires only for coupons still on
                // offer. Any other non-empty status enables it again, which matters for recycled
                // rows; an empty status leaves the previous styling.
                if (status.equals("1")) {
                    getTxt.setText(context.getString(R.string.get_yet));
                    getTxt.setEnabled(false);
                    getTxt.setBackgroundResource(R.drawable.exp_get_no_bg);
                    rollLayout.setBackgroundResource(R.mipmap.cen_coupon_received);
                } else {
                    getTxt.setText(context.getString(R.string.get_now));
                    getTxt.setEnabled(true);
                    getTxt.setBackgroundResource(R.drawable.coupon_sel_bg);
                    rollLayout.setBackgroundResource(R.mipmap.cen_coupon_white);
                }
            }

            // Bound to this row's coupon on each bind, replacing the listener a recycled view
            // carried.
            getTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGetCoupon(coupon);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.coupon_centent_item;
    }

    public interface CouponGetListener{
        void onGetCoupon(Coupon_Bean coupon);
    }

    public void setListener(CouponGetListener listener) {
        this.listener = listener;
    }
}
