/*
 * Binds exchange goods into a RecyclerView list using the exchange_item layout. setGoods stores
 * the caller's list itself rather than a copy, so later changes to that list show up here once the
 * adapter is notified, and clear empties that same list. Each row shows the first picture with
 * 20-pixel rounded corners, the short title, the price with the "兑换券" suffix and the sales count,
 * and a tap opens the goods detail screen with the item as the "goodsBean" extra.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Exchange_RecycleAdapter extends RecyclerView.Adapter {
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();

    private Context context;
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goods;

    public Exchange_RecycleAdapter(Context context) {
        this.context = context;
        // Starts with an empty list so getItemCount and clear work before setGoods is called.
        goods = new ArrayList<>();
    }

    public void setGoods(List<Exchange_Goods_Bean.DataBeanX.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void clear() {
        goods.clear();
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row is created by createItemHolder, so the cast to Re_ViewHolder holds.
        bindItem((Re_ViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public Re_ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exchange_item, parent, false);
        return new Re_ViewHolder(view);
    }

    public void bindItem(@NonNull Re_ViewHolder holder, int position) {
        final Exchange_Goods_Bean.DataBeanX.DataBean bean = goods.get(position);
        // A null entry is left unbound, keeping the reused row's earlier content and click
        // listener.
        if (bean != null) {
            List<String> pictures = bean.getGoods_pic();
            if (pictures != null && pictures.size() > 0) {
                ImageLoader.loadRoundedImageCached(context, pictures.get(0), holder.image, 20);
            }

            holder.title.setText(bean.getShort_title());
            holder.price.setText(bean.getMoney_price() + "兑换券");
            holder.sales.setText(context.getString(R.string.dh_sale) + bean.getSales_num());
            // The listener captures this row's bean, so rebinding a reused row replaces it with
            // the new item.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context,ExChange_GoodsDetailActivity.class)
                            .putExtra("goodsBean", bean));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 when setGoods was given null.
        return goods == null ? 0 : goods.size();
    }

    /**
     * Looks up the row's five views once so binding does not search the layout again.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView sales;
        public LinearLayout root;
        public Re_ViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.img);
            title=itemView.findViewById(R.id.tx_title);
            price=itemView.findViewById(R.id.tx_money);
            sales=itemView.findViewById(R.id.people);
            root=itemView.findViewById(R.id.lin_root);
        }
    }
}
