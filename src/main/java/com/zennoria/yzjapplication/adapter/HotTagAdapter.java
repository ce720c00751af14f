/*
 * Shows each hot tag's name in a tag_item row. The base adapter drives binding through bindView
 * and getLayoutId.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SuperSearch_HotBean;

import java.util.List;

public class HotTagAdapter extends BaseListAdapter<SuperSearch_HotBean.DataBean> {

    public HotTagAdapter(Context context, List<SuperSearch_HotBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the list; the caller must ask the view to refresh afterwards.
     */
    public void setData(List<SuperSearch_HotBean.DataBean> list) {
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SuperSearch_HotBean.DataBean bean = items.get(position);
        // A null entry is skipped, so its row keeps whatever text it last showed.
        if (bean != null) {
            holder.findView(R.id.tx_name, TextView.class).setText(bean.getHottag_name());
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.tag_item;
    }

}
