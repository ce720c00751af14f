/*
 * Binds call log records into rows of call_log_item, using the items list, context and
 * CachedViewHolder view lookups held by BaseListAdapter. setData replaces the list reference,
 * while appendData adds to the list already held, so it needs a list from setData first.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Call_LogBean;

import java.util.List;

public class CallLogAdapter extends BaseListAdapter<Call_LogBean.DataBean> {


    public CallLogAdapter(Context context) {
        this.context = context;

    }

    public void setData(List<Call_LogBean.DataBean> beans) {
        this.items = beans;
    }

    public void appendData(List<Call_LogBean.DataBean> beans) {
        items.addAll(beans);
    }




    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // Shows the card number, active time and memo. A null record is skipped and leaves the
        // recycled row's old text in place.
        Call_LogBean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            TextView tx_name=holder.findView(R.id.tx_number,TextView.class);
            tx_name.setText(dataBean.getCard_num());
            TextView tx_time=holder.findView(R.id.tx_number_t,TextView.class);
            tx_time.setText(dataBean.getActive_time());
            TextView tx_phone=holder.findView(R.id.tx_number_msg,TextView.class);
            tx_phone.setText(dataBean.getMemo());


        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.call_log_item;
    }
}
