/*
 * Binds a list of attribute child beans to rows built from the color_item layout, and writes each
 * bean's getId value into the tx_txt text view. The constructor stores the context and the
 * caller's list by reference in the base adapter's fields, and bindView reads that same list.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;

import java.util.List;

/**
 * Attribute option rows; each row shows the option's id as its label.
 */
public class AttrOptionAdapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean> {
    public AttrOptionAdapter(Context context, List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr.ChildBean bean = items.get(position);
        // A null entry skips binding, so a recycled row keeps the text it showed before.
        if (bean != null) {
            holder.findView(R.id.tx_txt, TextView.class).setText(bean.getId());

        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.color_item;
    }
}
