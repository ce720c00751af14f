/*
 * Shows each Printer_Sn_Bean.DataBean in a printer_sel_item row with just its name. The list is
 * fixed at construction and there is no setter.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Printer_Sn_Bean;

import java.util.List;

public class PrinterSnAdapter extends BaseListAdapter<Printer_Sn_Bean.DataBean> {

    public PrinterSnAdapter(Context context, List<Printer_Sn_Bean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // Null entries are skipped, leaving the row's text unchanged.
        Printer_Sn_Bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            TextView tx_name = holder.findView(R.id.txt, TextView.class);
            tx_name.setText(dataBean.getName());
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.printer_sel_item;
    }
}
