/*
 * Shows oil property names in oil_type_item rows, choosing which rows look selected by comparing
 * each item's name with a name fixed at construction.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.OilType_Bean;

import java.util.List;

/**
 * 油品属性列表adapter，名称与选中名称相同的项设为选中状态
 */
public class SelectedOilTypeAdapter extends BaseListAdapter<OilType_Bean.DataBean.TypeBean.ListBean> {
    /**
     * Set once in the constructor and never changed here; null or empty means no row is marked.
     */
    private String selectedName;

    public SelectedOilTypeAdapter(Context context, List<OilType_Bean.DataBean.TypeBean.ListBean> items, String selectedName) {
        this.context = context;
        this.items = items;
        this.selectedName=selectedName;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        OilType_Bean.DataBean.TypeBean.ListBean item = items.get(position);
        if (item != null) {
            TextView tx_name = holder.findView(R.id.tx_name, TextView.class);

            tx_name.setText(item.getName());
            // The comparison is exact and case-sensitive, and every row with an equal name is
            // marked: with items "A", "B", "A" and selectedName "A", rows 0 and 2 are selected.
            if (!TextUtils.isEmpty(selectedName)&&selectedName.equals(item.getName())){
                tx_name.setSelected(true);
            }else{
                tx_name.setSelected(false);
            }


        }
    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.oil_type_item;
    }
}
