/*
 * Lists selectable coupons, each with a title, an expiry line and a radio button. The button is
 * checked only on the row whose position equals selectedIndex. The index comes from the
 * constructor or from setSelectedIndex. The buttons follow it only when rows are bound again, so
 * the caller owns both the index and the refresh.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;

import java.util.List;

/**
 * Single-choice coupon list whose checked row is tracked by index, not by item.
 */
public class CouponPickAdapter extends BaseListAdapter<SJ_List_Bean.DataBean.ConponBean> {

    /**
     * Compared with the position in bindView. It is not adjusted when the list changes, so after
     * items are removed it may point at a different coupon.
     */
    private int selectedIndex;

    /**
     * Pass -1 or any index outside the list to start with nothing checked.
     */
    public CouponPickAdapter(Context context, List<SJ_List_Bean.DataBean.ConponBean> beanList, int selectedIndex) {
        this.context = context;
        this.items = beanList;
        this.selectedIndex = selectedIndex;
    }
    /**
     * Only stores the index; the caller must call notifyDataSetChanged to refresh the radio
     * buttons.
     */
    public void  setSelectedIndex(int sel) {
        this.selectedIndex = sel;
    }
    @Override
    public int getLayoutId(int position) {
        // All rows share one layout.
        return R.layout.coupon_item_sel;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_List_Bean.DataBean.ConponBean item = items.get(position);
        if(item != null) {
            holder.findView(R.id.title, TextView.class).setText(item.getTitle());
            // A null end date is concatenated as the text "null".
            holder.findView(R.id.time, TextView.class).setText("有效期" + item.getQend());
            RadioButton img = holder.findView(R.id.img_check, RadioButton.class);

            // Both branches set the state, because a recycled row may still be checked from
            // another position.
            if(selectedIndex == position) {
                img.setChecked(true);
            }else {
                img.setChecked(false);
            }
        }
    }

}
