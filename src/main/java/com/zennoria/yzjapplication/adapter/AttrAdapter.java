/*
 * Renders one row per goods attribute, each row showing the attribute id as its label and a grid
 * of that attribute's options built by AttrOptionAdapter. Tapping an option highlights it within
 * its own grid. The tap then reports the attribute id and the option id to the AttrSelectListener
 * registered through setListener. The listener field is read at tap time, so it may be set after
 * the rows are bound.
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
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;

import java.util.List;

public class AttrAdapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> {
    private AttrSelectListener listener;

    /**
     * The list is stored as given, not copied, so the caller and the adapter share it.
     */
    public AttrAdapter(Context context, List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> attr_list) {
        this.context = context;
        this.items = attr_list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr bean = items.get(position);
        if (bean != null) {
            final TextView txt_tag = holder.findView(R.id.txt_tag, TextView.class);
            final String attr_id = bean.getId();
            txt_tag.setText(attr_id);//名字
            // An attribute with no children gets no grid adapter or click handler on this bind.
            final List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean> children = bean.getChildren();
            if (children != null && children.size() > 0) {
                MyGridview gridview_meua = holder.findView(R.id.gridview_meua, MyGridview.class);
                gridview_meua.setAdapter(new AttrOptionAdapter(context, children));
                // A new listener is attached on every bind and captures this row's attr_id and
                // children, so a tap is reported against the attribute the row currently shows.
                gridview_meua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the tapped cell is marked selected; siblings are cleared first.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            parent.getChildAt(i).setSelected(false);
                        }
                        view.setSelected(true);
                        // Here position is the option's index within the grid, not the row
                        // position of the enclosing bindView.
                        Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean bean = children.get(position);
                        if (bean != null) {
                            String useId = bean.getId();
                            // An option with an empty id is still highlighted but is not reported.
                            if (!TextUtils.isEmpty(useId)) {
                                if (listener != null) {
                                    listener.onAttrSelected(attr_id, useId);
                                }
                            }
                        }
                    }
                });

            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.attr_item;
    }

    public void setListener(AttrSelectListener listener) {
        this.listener = listener;
    }

    public interface AttrSelectListener {
        public void onAttrSelected(String attr_id, String user_id);
    }
}
