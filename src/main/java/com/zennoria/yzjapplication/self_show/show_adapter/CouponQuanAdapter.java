/*
 * Lists coupons from a list fixed at construction, showing amount, title, validity and condition.
 * The button's text and the row's background reflect whether the coupon has been received. Every
 * tap on the button hands the coupon to CouponClickListener.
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

public class CouponQuanAdapter extends BaseListAdapter<Coupon_Bean> {

    private CouponClickListener listener;

    public CouponQuanAdapter(Context context, List<Coupon_Bean> coupons) {
        this.context = context;
        this.items = coupons;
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
            holder.findView(R.id.quan_num, TextView.class).setText(coupon.getPrice());
            holder.findView(R.id.title, TextView.class).setText(coupon.getTitle());
            // Validity is built as date_to_l, then start, then to, then end, with no separators
            // added.
            holder.findView(R.id.time, TextView.class).setText(context.getString(R.string.date_to_l) + coupon.getStart() + context.getString(R.string.to) + coupon.getEnd());
            holder.findView(R.id.require, TextView.class).setText(coupon.getCond_full_text());
            final TextView button = holder.findView(R.id.tx_but, TextView.class);
            LinearLayout rollLayout = holder.findView(R.id.lin_roll, LinearLayout.class);

            String status = coupon.getStatus();
            if (!TextUtils.isEmpty(status)) {
                // Status "1" shows the received background and label, and other non-empty values
                // show the unclaimed ones. The button is never disabled here, so taps reach the
                // listener in both states and the receiver can read the coupon's status to tell
                // them apart.
                if (status.equals("1")) {
                    rollLayout.setBackgroundResource(R.mipmap.bg_coupon_received);
                    button.setText(context.getString(R.string.get_yet));
                } else {
                    rollLayout.setBackgroundResource(R.mipmap.bg_coupon_nore);
                    button.setText(context.getString(R.string.get_now));
                }
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponClick(coupon);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.coupon_quan_item;
    }

    /**
     * Called on every button tap with the row's coupon.
     */
    public interface CouponClickListener{
        void onCouponClick(Coupon_Bean coupon);
    }

    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }
}
