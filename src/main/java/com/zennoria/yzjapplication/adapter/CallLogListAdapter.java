/*
 * Binds call records into rows of call_log_list_item through BaseListAdapter, which holds the
 * items list and context. setData swaps the list reference and appendData adds to the held list in
 * place, so appending has to follow a setData call.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.CallLogBean;

import java.util.List;

public class CallLogListAdapter extends BaseListAdapter<CallLogBean.DataBeanX.DataBean> {


    public CallLogListAdapter(Context context) {
        this.context = context;

    }

    public void setData(List<CallLogBean.DataBeanX.DataBean> beans) {
        this.items = beans;
    }

    public void appendData(List<CallLogBean.DataBeanX.DataBean> beans) {
        items.addAll(beans);
    }




    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // Fills four text views from one record: called number, creation time, hold time and cost.
        // A null record is skipped, so the row keeps its previous text.
        CallLogBean.DataBeanX.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            TextView tx_name=holder.findView(R.id.tx_number,TextView.class);
            tx_name.setText(dataBean.getCalled());
            TextView tx_time=holder.findView(R.id.tx_number_t,TextView.class);
            tx_time.setText(dataBean.getCreatetime());
            TextView tx_phone=holder.findView(R.id.tx_number_msg,TextView.class);
            tx_phone.setText(dataBean.getHold_time());
            TextView tx_pay=holder.findView(R.id.tx_number_pay,TextView.class);
            tx_pay.setText(dataBean.getCost());

        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.call_log_list_item;
    }
}
