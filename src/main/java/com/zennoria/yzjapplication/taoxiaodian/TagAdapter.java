/*
 * Fills a grid with one text cell per child entry showing its name; tapping a cell opens
 * TXD_MeuaList_Activity for that child.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Txd_Meua_Bean;

import java.util.List;

public class TagAdapter extends BaseListAdapter<Txd_Meua_Bean.DataBean.ChildrenBean> {

    /**
     * GroupAdapter builds one of these on every row bind, passing in that row's group.
     */
    public TagAdapter(Context context, List<Txd_Meua_Bean.DataBean.ChildrenBean> beans) {
        this.context = context;
        this.items = beans;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.grid_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        // The click listener is set again on each bind, so a recycled cell always opens the entry
        // at its current position.
        holder.findView(R.id.tx_tag_item, TextView.class).setText(items.get(position).getName());
        holder.findView(R.id.tx_tag_item, TextView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again at click time, and a null entry does nothing. The
                // child's cid and name are passed as the cid and title extras.
                Txd_Meua_Bean.DataBean.ChildrenBean bean = items.get(position);
                if (bean != null) {
                    context.startActivity(new Intent(context, TXD_MeuaList_Activity.class)
                            .putExtra("cid", bean.getCid())
                            .putExtra("title", bean.getName()));
                }
            }
        });
    }
}
