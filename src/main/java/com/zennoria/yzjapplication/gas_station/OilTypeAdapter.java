/*
 * Lists top-level fuel types by name in oil_type_item rows, marking the row whose index equals
 * selectedPosition as selected; setSelectedPosition changes that index and triggers a full rebind
 * through notifyDataSetChanged.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Gas_Bean;

import java.util.List;

public class OilTypeAdapter extends BaseListAdapter<Gas_Bean.DataBean.OilBean> {

    /**
     * Starts at 0, so the first type is marked before any call; an index outside the list leaves
     * every row unmarked.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public OilTypeAdapter(Context context, List<Gas_Bean.DataBean.OilBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Gas_Bean.DataBean.OilBean item = items.get(position);
        if (item != null) {
            TextView tx_name = holder.findView(R.id.tx_name, TextView.class);

            tx_name.setText(item.getName());

            if (selectedPosition==position){
                tx_name.setSelected(true);
            }else{
                // An explicit false keeps a rebound row from carrying the mark of the position it
                // showed before.
                tx_name.setSelected(false);
            }


        }
    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.oil_type_item;
    }
}
