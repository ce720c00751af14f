/*
 * Binds shop exchange records into R.layout.dh_log_item rows, showing the user phone, the amount
 * with its unit and the creation time. There is no setter, so the constructor's list is the only
 * one the adapter reads. Rows change only when the caller mutates that list and refreshes.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.ShopRecordBean;

import java.util.List;

//店铺兑换订单
public class ShopRecordAdapter extends BaseListAdapter<ShopRecordBean> {

    /**
     * Records of shop exchanges. The caller's list is used directly.
     */
    public ShopRecordAdapter(Context context, List<ShopRecordBean> mList) {
        this.context = context;
        this.items = mList;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        ShopRecordBean data = items.get(position);
        // Null records are skipped and keep the old row content.
        if (data != null) {
            // The phone is shown after a fixed user prefix.
            viewHolder.findView(R.id.tx_name, TextView.class).setText("用户" + data.getPhone());
            // The amount is shown unformatted, followed by its unit label.
            viewHolder.findView(R.id.tx_arr, TextView.class).setText(data.getShopmoney() + context.getString(R.string.yuan_dh));
            // The creation time is shown as the raw string from the record.
            viewHolder.findView(R.id.tx_time, TextView.class).setText(data.getCreate_at());
        }
    }

    /**
     * Every row uses the same layout, so the argument is ignored.
     */
    @Override
    public int getLayoutId(int i) {
        return R.layout.dh_log_item;
    }
}
