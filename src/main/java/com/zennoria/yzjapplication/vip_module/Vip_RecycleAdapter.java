/*
 * RecyclerView adapter for exchange goods. Each row shows the first picture, the title, a combined
 * price label and the level limit name. Tapping a row opens ExChange_GoodsDetailActivity with the
 * item. The framework calls onCreateViewHolder and onBindViewHolder, which delegate to
 * onCreateItemHolder and onBindItemHolder typed with Re_ViewHolder. The price label is built from
 * three optional price strings: call, money and cash. Only positive values are included, and they
 * are joined with "+".
 */
package com.zennoria.yzjapplication.vip_module;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.exchange.ExChange_GoodsDetailActivity;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class Vip_RecycleAdapter extends RecyclerView.Adapter{
    private  Context context;

    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList;
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because every holder comes from onCreateItemHolder.
        onBindItemHolder((Re_ViewHolder) viewHolder, i);
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return onCreateItemHolder(viewGroup, i);
    }

    public @NonNull
    Vip_RecycleAdapter.Re_ViewHolder onCreateItemHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.vip_exchange_item, viewGroup, false);
        return new Vip_RecycleAdapter.Re_ViewHolder(view);
    }

    public void onBindItemHolder(@NonNull  Re_ViewHolder holder, int position) {
        final Exchange_Goods_Bean.DataBeanX.DataBean goods = goodsList.get(position);
        // A null entry leaves the recycled row's views unchanged.
        if (goods != null) {
            List<String> goods_pic = goods.getGoods_pic();
            if (goods_pic != null && goods_pic.size() > 0) {
                ImageLoader.loadRoundedImageCached(context, goods_pic.get(0), holder.image, 20);
            }
            holder.titleText.setText(goods.getGoods_title());
            String callPrice = goods.getCall_price();
            float call_price;
            float money_price;
            float cash_price;
            String callPriceTips = "";
            String moneyPriceTips = "";
            String cashPriceTips = "";
            String money = goods.getMoney_price();
            String cash = goods.getCash_price();
            // Each price is parsed only when its string is non-empty, and it gets a label only if
            // it is above zero. Float.valueOf throws NumberFormatException on non-numeric text.
            // Because a float prints with a decimal, "5" becomes 5.0 and the label "5.0元话费".
            if (!TextUtils.isEmpty(callPrice)) {
                call_price = Float.valueOf(callPrice);
                if (call_price > 0) {
                    callPriceTips = call_price + "元话费";
                }
            }
            if (!TextUtils.isEmpty(money)) {
                money_price = Float.valueOf(money);
                if (money_price > 0) {
                    moneyPriceTips = money_price + "元余额";
                }
            }
            if (!TextUtils.isEmpty(cash)) {
                cash_price = Float.valueOf(cash);
                if (cash_price > 0) {
                    cashPriceTips = cash_price + "元现金";

                }
            }

            // Joins the non-empty labels in the fixed order call, money, cash, separated by "+".
            // For example, call "5", an empty money string and cash "2.5" give "5.0元话费+2.5元现金".
            String showPriceTips = "";
            if (!TextUtils.isEmpty(callPriceTips)) {
                if (!TextUtils.isEmpty(moneyPriceTips)) {
                    if (!TextUtils.isEmpty(cashPriceTips)) {
                        showPriceTips = callPriceTips + "+" + moneyPriceTips + "+" + cashPriceTips;
                    } else {
                        showPriceTips = callPriceTips + "+" + moneyPriceTips;
                    }
                } else {
                    if (!TextUtils.isEmpty(cashPriceTips)) {
                        showPriceTips = callPriceTips + "+" + cashPriceTips;
                    } else {
                        showPriceTips = callPriceTips;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(moneyPriceTips)) {
                    if (!TextUtils.isEmpty(cashPriceTips)) {
                        showPriceTips = moneyPriceTips + "+" + cashPriceTips;
                    } else {
                        showPriceTips = moneyPriceTips;
                    }
                } else {
                    if (!TextUtils.isEmpty(cashPriceTips)) {
                        showPriceTips = cashPriceTips;
                    } else {
                        // With every price empty or not positive, the price text is cleared.
                        showPriceTips = "";
                    }
                }
            }
            holder.moneyText.setText(showPriceTips);
            // This view shows the required level name, not a price.
            holder.priceText.setText(goods.getLevel_limit_name());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is passed as an extra, which requires it to be Serializable or
                    // Parcelable.
                    context.startActivity(new Intent(context, ExChange_GoodsDetailActivity.class).putExtra("goodsBean", goods));
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does no further
     * findViewById calls.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView titleText;
        public TextView moneyText;
        public TextView priceText;
        public LinearLayout rootLayout;
        public Re_ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            titleText = itemView.findViewById(R.id.tx_title);
            moneyText = itemView.findViewById(R.id.tx_money);
            priceText = itemView.findViewById(R.id.tx_price);
            rootLayout = itemView.findViewById(R.id.lin_root);
        }
    }
}
