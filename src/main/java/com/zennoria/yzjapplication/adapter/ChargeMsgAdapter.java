/*
 * Lists the charge entries of a charge detail in rows of charge_msg_item, with the list fixed at
 * construction and held by BaseListAdapter. Each row shows a time, a price and a server price.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Charge_Detail_Bean;

import java.util.List;

public class ChargeMsgAdapter  extends BaseListAdapter<Charge_Detail_Bean.DataBean.Charge_msg> {
    public ChargeMsgAdapter(Context context, List<Charge_Detail_Bean.DataBean.Charge_msg> items){
        this.context=context;
        this.items=items;
    }
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Charge_Detail_Bean.DataBean.Charge_msg listBean = items.get(position);
        if (listBean != null) {
            TextView tx_time = holder.findView(R.id.tx_msg_1, TextView.class);
            tx_time.setText(listBean.getTime());
            TextView tx_price = holder.findView(R.id.tx_msg_2,TextView.class);
            // Both amounts get the charge_price string appended, so a price of 3 shows as 3
            // followed by that unit text. A null entry leaves the row as it was.
            tx_price.setText(listBean.getPrice()+context.getString(R.string.charge_price));
            TextView tx_price1 = holder.findView(R.id.tx_msg_3,TextView.class);
            tx_price1.setText(listBean.getServer_price()+context.getString(R.string.charge_price));
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.charge_msg_item;
    }


}
