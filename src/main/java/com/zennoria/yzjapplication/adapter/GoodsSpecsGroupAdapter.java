/*
 * Shows one row per spec group, each with the group's name and a grid of its options built by
 * ColorAdapter. Tapping an option marks that cell as selected within its own grid and reports the
 * group name, the option's attr and its price to OnSpecClickListener. The selection exists only as
 * the views' selected state, so it is lost when a row is bound again with a fresh ColorAdapter.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Goods_Specs;
import com.zennoria.yzjapplication.custom.MyGridview;

import java.util.List;

/**
 * 商品规格适配器（带回调）
 */
public class GoodsSpecsGroupAdapter extends BaseListAdapter<Goods_Specs> {

    /**
     * Read when a tap happens, so it can be set after the rows are bound. A null listener silently
     * drops selections.
     */
    private OnSpecClickListener listener;

    public GoodsSpecsGroupAdapter(Context context, List<Goods_Specs> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.attr_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Goods_Specs item = items.get(position);
        if (item != null) {
            TextView specsTv = holder.findView(R.id.txt_tag, TextView.class);
            // Final so the item click listener can capture it, which makes each grid report its
            // own group's name.
            final String attName = item.getAtt_name();
            specsTv.setText(attName);

            // Final so the click handler can index into the same list that backs the grid's
            // adapter.
            final List<Goods_Specs.OptionBean> options = item.getOption();
            // A new inner adapter and click listener are attached on each bind. When there are no
            // options, the recycled grid keeps its previous adapter.
            if (options != null && options.size() > 0) {
                MyGridview gridview = holder.findView(R.id.gridview_meua, MyGridview.class);
                ColorAdapter colorAdapter = new ColorAdapter(context, options);
                gridview.setAdapter(colorAdapter);

                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Cells tapped before are cleared; only the tapped cell is marked
                        // selected.
                        for (int c = 0; c < adapterView.getChildCount(); c++) {
                            adapterView.getChildAt(c).setSelected(false);
                        }
                        view.setSelected(true);
                        // The tapped index is valid here because the grid's adapter was built from
                        // this same options list.
                        Goods_Specs.OptionBean optioBean = options.get(i);
                        if (optioBean != null) {
                            String attr = optioBean.getAttr();
                            String price = optioBean.getPrice();
                            // Options with an empty attr are not reported; price is passed as is
                            // and may be null.
                            if (!TextUtils.isEmpty(attr) && listener != null) {
                                listener.onSpecSelected(attName, attr, price);
                            }
                        }
                    }
                });
            }
        }
    }

    public void setOnSpecClickListener(OnSpecClickListener listener) {
        this.listener = listener;
    }

    public interface OnSpecClickListener {
        void onSpecSelected(String attName, String attr, String price);
    }
}
