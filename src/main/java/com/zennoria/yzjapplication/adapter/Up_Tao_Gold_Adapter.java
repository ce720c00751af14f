/*
 * Fills a RecyclerView with CommodyList.DataBean goods using the up_tao_goods_item layout: a
 * rounded picture, a title preceded by a logo, two price texts, a struck-through original price
 * and a monthly sales count. RecyclerView's onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindItem. A tap on a row starts TaoLJ_Detail_Activity with that item's id under
 * "GoodsId". setData swaps the list reference and refreshes all rows. clear empties the list in
 * place, which also empties the list the caller passed to setData.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.TaoLJ_Detail_Activity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Up_Tao_Gold_Adapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Begins empty so clear and getItemCount work before any setData; a null passed to setData
     * shows as zero rows.
     */
    private List<CommodyList.DataBean> goods = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // createHolder builds only Goods_ViewHolder instances, which is what makes this cast hold.
        bindItem((Goods_ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Up_Tao_Gold_Adapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommodyList.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }


    public void clear() {
        goods.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public Goods_ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.up_tao_goods_item, parent, false);
        return new Goods_ViewHolder(view);
    }

    public void bindItem(@NonNull Goods_ViewHolder viewHolder, int position) {
        final CommodyList.DataBean bean = goods.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImageCached(context, bean.getPic(), viewHolder.image, 20);
            int logoRes;
            // A getIsTmall() value of 1 picks logo_home_tamll; every other value picks tao_lj.
            if (bean.getIsTmall() == 1) {
                logoRes = R.mipmap.logo_home_tamll;
            } else {
                logoRes = R.mipmap.tao_lj;
            }
            // Index 0 of the padded title carries the logo span and index 1 spaces it from the
            // text: "Bag" becomes "  Bag" and renders as logo, space, Bag.
            SpannableString ss = new SpannableString("  " + bean.getTitle());
            Drawable drawable = context.getResources().getDrawable(logoRes);
            // Minimum width and height become the bounds because an ImageSpan draws within them,
            // and a drawable left unbounded shows nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.title.setText(ss);
            viewHolder.discountPrice.setText(bean.get_tlj_Price());
            viewHolder.payPrice.setText(bean.getGoods_price());
            viewHolder.oldPrice.setText(context.getString(R.string.old_price_1) + bean.getOrg_Price());
            // setFlags overwrites the paint flags, so only strike-through and anti-aliasing remain
            // set.
            viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.salesCount.setText(context.getString(R.string.mouth_sale) + bean.getSales_num());
            final String id = bean.getId();
            // Set on each bind so a reused row opens the item it now shows, using the final id
            // captured above.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(context, TaoLJ_Detail_Activity.class).putExtra("GoodsId", id));
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public class Goods_ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView oldPrice;
        public TextView salesCount;
        public TextView discountPrice;
        public TextView payPrice;
        public ImageView image;
        public LinearLayout root;

        public Goods_ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tx_title);
            oldPrice = (TextView) itemView.findViewById(R.id.tx_old_price);
            salesCount = (TextView) itemView.findViewById(R.id.people);
            discountPrice = (TextView) itemView.findViewById(R.id.dk_price);
            payPrice = (TextView) itemView.findViewById(R.id.pay_price);
            image = (ImageView) itemView.findViewById(R.id.img);
            root = (LinearLayout) itemView.findViewById(R.id.lin_root);

        }
    }
}
