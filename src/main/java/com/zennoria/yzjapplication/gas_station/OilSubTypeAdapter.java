/*
 * Lists fuel sub-grades by oilname in oil_type_item rows and marks as selected the row whose index
 * equals selectedPosition; callers move the mark with setSelectedPosition, which rebinds every
 * row.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Gas_Bean;

import java.util.List;

public class OilSubTypeAdapter extends BaseListAdapter<Gas_Bean.DataBean.OilBean.ListBean> {

    /**
     * Defaults to 0, so the first row is marked until setSelectedPosition is called; -1 or any
     * index past the end marks no row.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public OilSubTypeAdapter(Context context, List<Gas_Bean.DataBean.OilBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        Gas_Bean.DataBean.OilBean.ListBean item = items.get(position);
        if (item != null) {

            TextView tx_name = holder.findView(R.id.tx_name, TextView.class);

            tx_name.setText(item.getOilname());

            if (selectedPosition==position){
                tx_name.setSelected(true);
            }else{
                // Clearing the flag matters when a row view is rebound for another position, so an
                // earlier mark does not linger.
                tx_name.setSelected(false);
            }
        }

    }



    @Override
    public int getLayoutId(int position) {
        return R.layout.oil_type_item;
    }
}
