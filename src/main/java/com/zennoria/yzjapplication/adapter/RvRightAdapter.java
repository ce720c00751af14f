/*
 * Builds the right-hand panel of category sections. Each row shows a category name above a
 * vertical nested RecyclerView of that category's goods, drawn by SJ_Goods_Recycle_Adapter. Each
 * holder owns its goods list and inner adapter. The first bind creates them, and later binds of a
 * recycled holder refill the same list and notify the existing inner adapter.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseRecAdapter;
import com.zennoria.yzjapplication.base.BaseRecViewHolder;
import com.zennoria.yzjapplication.bean.SJ_Goods_Cate;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;

import java.util.ArrayList;
import java.util.List;

public class RvRightAdapter extends BaseRecAdapter<SJ_Goods_Cate, RvRightAdapter.RightViewHolder> {

    public RvRightAdapter(List<SJ_Goods_Cate> dataList) {
        super(dataList);
    }

    @Override
    public RightViewHolder createViewHolder() {
        return new RightViewHolder(inflateRow(R.layout.re_right_item));
    }

    @Override
    public void bindItem(RightViewHolder holder, SJ_Goods_Cate item, int position) {
        holder.title.setText(item.getCatename());
        // The inner adapter is built over holder.goods, so the list is refilled in place rather
        // than replaced. Swapping the reference would leave the adapter showing the old list.
        if (holder.goodsAdapter == null) {
            holder.goods.clear();
            holder.goods.addAll(item.getData());
            holder.goodsAdapter = new SJ_Goods_Recycle_Adapter(context, holder.goods);
            holder. recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer one.
            holder.recycler.setNestedScrollingEnabled(false);
            holder. recycler.setAdapter(holder.goodsAdapter);
        } else {
            holder.goods.clear();
            holder.goods.addAll(item.getData());
            holder.goodsAdapter.notifyDataSetChanged();
        }

    }

    class RightViewHolder extends BaseRecViewHolder {

        public View itemView;
        public TextView title;
        public RecyclerView recycler;
        private SJ_Goods_Recycle_Adapter goodsAdapter;
        private List<SJ_List_Bean.DataBean.GoodBean> goods = new ArrayList<>();


        public RightViewHolder(View inflate) {
            super(inflate);
            itemView = inflate;
            title = inflate.findViewById(R.id.tx_txt);
            recycler = inflate.findViewById(R.id.rv_liandongrightada);


        }
    }
}
