/*
 * Shows a merchant's goods as RecyclerView rows with title, price, picture, current count, sales,
 * stock and an extra price line. A single adapter instance is the click listener for every row's
 * subtract and add buttons. During binding, each button is tagged with its row's bean and count
 * TextView, and onClick reads those tags back. Subtract lowers the shown count and reports the new
 * value through GoodDispatcher. Add hands the bean and the tapped view to GoodDispatcher. Tapping
 * the picture opens a full-image screen, and the bean's payType chooses which of two layouts is
 * visible.
 */
package com.zennoria.yzjapplication.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.MyImage_showActivity;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.callback.GoodDispatcher;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家商品列表适配器
 *
 */

public class SJ_Goods_Recycle_Adapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Kept by the reference passed in, so later changes by the caller show after a notify; null
     * counts as zero items.
     */
    private List<SJ_List_Bean.DataBean.GoodBean> goods;

    public SJ_Goods_Recycle_Adapter(Context context, List<SJ_List_Bean.DataBean.GoodBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    @NonNull
    public Goods_ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.sj_goods_item, viewGroup, false);
        return new Goods_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vHolder, int i) {
        final Goods_ViewHolder holder = (Goods_ViewHolder) vHolder;
        final SJ_List_Bean.DataBean.GoodBean bean = goods.get(i);
        // A null entry returns before any view is set.
        if (bean == null) {
            return;
        }

        String type;

        holder.title.setText(bean.getGtitle());

        // The activity price wins when it is non-empty and not "0". For example, gactPrice "9.9"
        // shows 9.9 and reveals gratPrice, while "0" or "" shows gprice and hides gratPrice.
        type = bean.getGactPrice();
        if (!TextUtils.isEmpty(type) && !type.equals("0")) {
            holder.price.setText(type);
            holder.gratPrice.setVisibility(View.VISIBLE);
        } else {
            holder.price.setText(bean.getGprice());
            holder.gratPrice.setVisibility(View.GONE);
        }

        type = bean.getGpic();
        // Empty picture URLs get the loading placeholder; otherwise the image is loaded rounded
        // with radius 12.
        if (!TextUtils.isEmpty(type)) {
            ImageLoader.loadRoundedImageCached(context, type, holder.picture, 12);
        } else {
            ImageLoader.loadResourceImage(context, R.mipmap.img_loading, holder.picture);
        }
        holder.number.setText(String.valueOf(bean.getNum()));

        holder.description.setText(bean.getGdes());

        // Both lines are a string-resource prefix joined to the raw value, so a null value shows
        // as "null".
        holder.saleNum.setText(context.getString(R.string.clother_top) + bean.getGsell());
        holder.numAll.setText(context.getString(R.string.dh_all_n) + bean.getGtotle());

        type = bean.getGaprice();
        // The extra price line appears only when gaprice is non-empty, not "0" and different from
        // gprice. Otherwise it is set to "" so a recycled row drops its old text.
        if (!TextUtils.isEmpty(type) && !type.equals("0") && !type.equals(bean.getGprice())) {
            holder.priceYy.setText(context.getString(R.string.yy) + type);
        } else {
            holder.priceYy.setText("");
        }

        // Because one listener serves every row, the bean goes under tag_first and the count view
        // under tag_second, letting onClick find the row it belongs to.
        holder.subtractButton.setTag(R.id.tag_first, bean);
        holder.subtractButton.setTag(R.id.tag_second, holder.number);
        holder.subtractButton.setOnClickListener(this);

        holder.addButton.setTag(R.id.tag_first, bean);

        holder.addButton.setTag(R.id.tag_second, holder.number);
        holder.addButton.setOnClickListener(this);
        // The URL is captured as a final local for the anonymous listener, and an empty URL makes
        // the tap do nothing.
        final String picUrl = bean.getGpic();
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(picUrl)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(picUrl);
                    // The viewer receives a one-element list under "imgList", starting at index 0.
                    context.startActivity(new Intent(context, MyImage_showActivity.class)
                            .putStringArrayListExtra("imgList", list)
                            .putExtra("position", 0));
                }
            }
        });

        type=bean.getShopmoney();
        holder.qNum.setText(type);

        // When payType is empty, both layouts are shown, as for any other unknown type.
        String payType=bean.getPayType();
        if (!TextUtils.isEmpty(payType)){
            if (payType.equals("1")){
                holder.dhqLayout.setVisibility(View.GONE);
                holder.numLayout.setVisibility(View.VISIBLE);
            }else if (payType.equals("2")){
                holder.dhqLayout.setVisibility(View.VISIBLE);
                holder.numLayout.setVisibility(View.GONE);
            }else {
                holder.dhqLayout.setVisibility(View.VISIBLE);
                holder.numLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dhqLayout.setVisibility(View.VISIBLE);
            holder.numLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public void onClick(View view) {
        // Only the two button ids are handled; any other view id falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.img_subtract: {
                SJ_List_Bean.DataBean.GoodBean bean = (SJ_List_Bean.DataBean.GoodBean) view.getTag(R.id.tag_first);
                TextView num = (TextView) view.getTag(R.id.tag_second);
                String text = num.getText().toString();
                // The count must be a non-empty integer string, and at 0 nothing happens, so this
                // path never goes below zero.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                int numInt = Integer.valueOf(text);
                if (numInt == 0) {
                    return;
                }
                // Pre-decrement sends the new value: text "3" becomes "2", and 2 is dispatched.
                num.setText(String.valueOf(--numInt));
                GoodDispatcher.dispatchCountChanged(bean, numInt);
            }
            break;
            case R.id.img_add: {
                SJ_List_Bean.DataBean.GoodBean bean = (SJ_List_Bean.DataBean.GoodBean) view.getTag(R.id.tag_first);
                // Add leaves the shown count untouched and passes the tapped view along with the
                // bean.
                GoodDispatcher.dispatchAddTapped(bean, view);
            }
            break;
        }

    }

    public class Goods_ViewHolder extends RecyclerView.ViewHolder {
        public ImageView subtractButton;
        public ImageView addButton;
        public ImageView picture;
        public TextView number;
        public TextView title;
        public TextView price;
        public TextView description;
        public TextView saleNum;
        public TextView priceYy;
        public TextView numAll;
        public TextView gratPrice;
        public RelativeLayout rollLayout;
        public TextView qNum;
        public LinearLayout dhqLayout;
        public RelativeLayout numLayout;

        /**
         * Child views are looked up once per inflated row and reused on every rebind.
         */
        public Goods_ViewHolder(final View view) {
            super(view);
            subtractButton = (ImageView) view.findViewById(R.id.img_subtract);
            addButton = (ImageView) view.findViewById(R.id.img_add);
            picture = (ImageView) view.findViewById(R.id.img_pic);
            number = (TextView) view.findViewById(R.id.tx_num);
            title = (TextView) view.findViewById(R.id.tx_title);
            price = (TextView) view.findViewById(R.id.price);
            description = (TextView) view.findViewById(R.id.des);
            saleNum = (TextView) view.findViewById(R.id.sale_num);
            priceYy = (TextView) view.findViewById(R.id.price_yy);
            numAll = (TextView) view.findViewById(R.id.num_all);
            gratPrice = (TextView) view.findViewById(R.id.grat_price);
            rollLayout = (RelativeLayout) view.findViewById(R.id.rel_roll);
            dhqLayout = (LinearLayout) view.findViewById(R.id.lin_dhq);
            qNum = (TextView) view.findViewById(R.id.q_num);
            numLayout = (RelativeLayout) view.findViewById(R.id.rel_num);
        }
    }
}
