/*
 * Lists menu entries from a given list, showing each entry's name in the meua_list_item layout
 * through the view cache of BaseListAdapter.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Meua_List_Bean;

import java.util.List;

public class MenuListAdapter extends BaseListAdapter<Meua_List_Bean.DataBean> {


    /**
     * Keeps the given list by reference; this adapter has no setter to replace it later.
     */
    public MenuListAdapter(Context context, List<Meua_List_Bean.DataBean> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public void bindView(CachedViewHolder cachedViewHolder, int i) {

        Meua_List_Bean.DataBean dataBean = items.get(i);
        // A null entry binds nothing.
        if (dataBean != null) {
            cachedViewHolder.findView(R.id.tx_name, TextView.class).setText(dataBean.getName());

        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.meua_list_item;
    }
}
