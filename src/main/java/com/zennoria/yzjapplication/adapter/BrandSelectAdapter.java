/*
 * Shows a list of brand entries in rows of the oil_order_item layout, writing each brand's name
 * into tx_name. The row whose name equals the name given to the constructor is marked selected.
 * Because the constructor stores the list it is given as items, later changes to that list show up
 * the next time the rows are bound.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.OilType_Bean;

import java.util.List;

public class BrandSelectAdapter extends BaseListAdapter<OilType_Bean.DataBean.BrandBean> {

    private String selectedName;

    public BrandSelectAdapter(Context context, List<OilType_Bean.DataBean.BrandBean> brands, String name) {
        this.context = context;
        this.items = brands;
        this.selectedName = name;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        OilType_Bean.DataBean.BrandBean brand = items.get(position);
        if (brand != null) {
            holder.findView(R.id.tx_name, TextView.class).setText(brand.getName());
            // The match is an exact, case-sensitive string comparison. An empty or null
            // selectedName leaves every row unselected, and the explicit false keeps a view that
            // was selected in an earlier binding from staying selected.
            if (!TextUtils.isEmpty(selectedName) && selectedName.equals(brand.getName())) {
                holder.findView(R.id.tx_name, TextView.class).setSelected(true);
            } else {
                holder.findView(R.id.tx_name, TextView.class).setSelected(false);
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.oil_order_item;
    }
}
