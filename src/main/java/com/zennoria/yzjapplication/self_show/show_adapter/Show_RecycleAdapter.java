/*
 * Feeds a RecyclerView with goods cards showing the first picture, title, short title, price,
 * struck-through original price and monthly sales. onCreateViewHolder inflates item_show into a
 * Re_ViewHolder that looks up its child views once, and onBindViewHolder fills that holder from
 * goodsList. A tap on the card opens SelfShow_GoodsDetailActivity with the bean. setGoodsList
 * replaces the data and redraws at once.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShow_GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class Show_RecycleAdapter extends RecyclerView.Adapter {

    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives.
     */
    private List<Show_Goods_Bean.DataBean> goodsList = new ArrayList<>();

    public Show_RecycleAdapter(Context context) {
        this.context = context;
    }

    public void setGoodsList(List<Show_Goods_Bean.DataBean> goodsList) {
        // The caller's list is kept rather than copied, and a null list is allowed because
        // getItemCount checks for it.
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView, the only creator here, always returns a
        // Re_ViewHolder and there is a single view type.
        bindItem((Re_ViewHolder) holder, position);
    }

    @NonNull
    public Re_ViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the root's layout params apply.
        View v = LayoutInflater.from(context).inflate(R.layout.item_show, parent, false);
        return new Re_ViewHolder(v);
    }

    public void bindItem(@NonNull Re_ViewHolder holder, int position) {
        final Show_Goods_Bean.DataBean goods = goodsList.get(position);
        if (goods != null) {
            List<String> pic = goods.getGoods_pic();
            // With no pictures the image view is left as it was.
            if (pic != null && pic.size() > 0)
                ImageLoader.loadRoundedImage(context, pic.get(0), holder.image, 10);

            holder.titleView.setText(goods.getGoods_title());
            holder.titleMsgView.setText(goods.getShort_title());
            holder.moneyView.setText(goods.getPrice());
            // The original price text is old_price_, then yuan_, then the value, joined without
            // spaces.
            holder.oldPriceView.setText(context.getString(R.string.old_price_) + context.getString(R.string.yuan_) + goods.getOrg_price());
            // setFlags replaces all paint flags, so anti-aliasing is set together with the
            // strike-through.
            holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.peopleView.setText(context.getString(R.string.mouth_sale) + goods.getSales_num());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean goes as the "goods" extra; it is final above so this listener can
                    // capture it.
                    context.startActivity(new Intent(context, SelfShow_GoodsDetailActivity.class).putExtra("goods", goods));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Guards against null because setGoodsList can store null.
        return goodsList == null ? 0 : goodsList.size();
    }

    public class Re_ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public ImageView image;
        public TextView titleView;
        public TextView moneyView;
        public TextView peopleView;
        public TextView oldPriceView;
        public TextView titleMsgView;

        /**
         * These ids must exist in item_show, and lin_root must be a LinearLayout for the cast to
         * succeed.
         */
        public Re_ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            titleView = (TextView) itemView.findViewById(R.id.tx_title);
            moneyView = (TextView) itemView.findViewById(R.id.tx_money);
            peopleView = (TextView) itemView.findViewById(R.id.people);
            oldPriceView = (TextView) itemView.findViewById(R.id.tx_old_price);
            titleMsgView = (TextView) itemView.findViewById(R.id.tx_title_msg);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.lin_root);
        }
    }
}
