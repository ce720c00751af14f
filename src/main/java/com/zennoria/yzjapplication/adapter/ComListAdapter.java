/*
 * Binds money records into rows of kt_item through BaseListAdapter. setData swaps the list
 * reference and appendData adds to the held list in place, so appending assumes setData has
 * already run.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.ComList_Bean;

import java.util.List;

public class ComListAdapter extends BaseListAdapter<ComList_Bean.DataBean> {


    public ComListAdapter(Context context) {
        this.context = context;

    }

    public void setData(List<ComList_Bean.DataBean> beans) {
        this.items = beans;
    }

    public void appendData(List<ComList_Bean.DataBean> beans) {
        items.addAll(beans);
    }




    @Override
    public void bindView(CachedViewHolder holder, int position) {
        ComList_Bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            TextView tx_add=holder.findView(R.id.tx_add,TextView.class);
            // The amount is shown after the add string, so a money value of 15 reads as that label
            // followed by 15. The memo and creation time are shown unchanged.
            tx_add.setText(context.getResources().getString(R.string.add)+dataBean.getMoney());
            TextView tx_title=holder.findView(R.id.tx_title,TextView.class);
            tx_title.setText(dataBean.getMemo());
            TextView tx_time=holder.findView(R.id.tx_time,TextView.class);
            tx_time.setText(dataBean.getCreatetime());

        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.kt_item;
    }
}
