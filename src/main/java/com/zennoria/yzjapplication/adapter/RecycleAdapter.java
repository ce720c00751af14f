/*
 * Renders a grid of goods from CommodyList.DataBean. Each row shows a rounded picture, a title led
 * by a Tmall or Taobao logo span, an earnings line chosen from two commission fields, the price
 * rounded to two decimals, a struck-through original price, monthly sales and the coupon amount.
 * Tapping a row opens Goods_DetailActivity with its bean. setGoods replaces the list and redraws
 * every row, and the framework callbacks route through createReViewHolder and bindReViewHolder.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<CommodyList.DataBean> goods = new ArrayList<>();
    private final UserConfig userConfig = UserConfig.instance();
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindReViewHolder((Re_ViewHolder) holder,  position);
    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createReViewHolder(parent,viewType);
    }

    public RecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference. A null list makes getItemCount return 0, so no row is bound.
     */
    public void setGoods(List<CommodyList.DataBean> goods) {
        this.goods = goods;
        this.notifyDataSetChanged();
    }

    @NonNull
    public Re_ViewHolder createReViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_grid_re, parent, false);
        return new Re_ViewHolder(inflate);
    }

    public void bindReViewHolder(@NonNull Re_ViewHolder holder,  int position) {
        final CommodyList.DataBean bean = goods.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImage(context, bean.getPic(), holder.image,10);
            int smallIconId = bean.getIsTmall() == 1 ? R.mipmap.logo_home_tamll : R.mipmap.logo_home_taobao;
            // The two leading spaces give the logo span a character to replace (index 0 to 1) and
            // leave a gap before the title. A null title becomes the text "null".
            String title = "  " + bean.getTitle();
            SpannableString spanStr = new SpannableString(title);
            Drawable drawable = context.getResources().getDrawable(smallIconId);
            // A drawable has zero bounds until they are set. This gives it its minimum size, so
            // the span has a visible area to draw.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            spanStr.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(spanStr);

            final String agent_com = bean.getAgent_share_com();
            final String share_com = bean.getShare_com();
            // 分享 赚
            if (!TextUtils.isEmpty(agent_com) && !agent_com.equals("0.00")) {
                holder.zhuan.setVisibility(View.VISIBLE);
                holder.zhuan.setText(context.getString(R.string.zhuan) + agent_com + context.getString(R.string.agent_com));
            } else if (!TextUtils.isEmpty(share_com) && !share_com.equals("0") && !share_com.equals("0.00")) {
                holder.zhuan.setVisibility(View.VISIBLE);
                holder.zhuan.setText(context.getString(R.string.zhuan) + share_com + AppConfig.exchangeCouponLabel);
            } else {
                // GONE is needed because a recycled holder may still show the earnings line from
                // an earlier row.
                holder.zhuan.setVisibility(View.GONE);
            }
            // 现价
            String price = bean.getPrice();
            // An empty price leaves a recycled row's previous price text in place.
            if (!TextUtils.isEmpty(price)) {
                try {
                    // HALF_UP rounding shows "12.345" as 12.35 and "9.9" as 9.90. Text that
                    // BigDecimal cannot parse falls back to the raw string.
                    BigDecimal bigDecimal = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
                    holder.money.setText(context.getString(R.string.yuan_) + bigDecimal.toString());
                } catch (Exception e) {
                    holder.money.setText(context.getString(R.string.yuan_) + price);
                }
            }
            // 原价
            holder.oldPrice.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + bean.getOrg_Price());
            // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
            // 月销量
            String people2 = bean.getSales_num();
            holder.people.setText(context.getString(R.string.mouth_sale) + people2);
            // 优惠券金额
            holder.quanNum.setText(bean.getQuan_price() + context.getString(R.string.much));
                // Each bind sets a new listener that captures this row's bean, replacing the one
                // left from the holder's previous row.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, Goods_DetailActivity.class).putExtra("goodsBean", bean));
                    }
                });
        }
    }


    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }


    public class Re_ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;          // 标题
        public TextView oldPrice;       // 原价
        public ImageView smallIcon;     // 小图标
        public TextView money;          // 现价
        public TextView quanNum;        // 优惠卷余额
        public TextView zhuan;          // 分享收益
        public TextView people;
        public ImageView image;      // 大图
        public LinearLayout root;

        public Re_ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img);
            title = view.findViewById(R.id.tx_title);
            money = view.findViewById(R.id.tx_money);
            people = view.findViewById(R.id.people);
            quanNum = view.findViewById(R.id.quan_num);
            zhuan = view.findViewById(R.id.zhuan);
            oldPrice = view.findViewById(R.id.tx_old_price);
            smallIcon = view.findViewById(R.id.img_small_icon);
            root = view.findViewById(R.id.lin_root);
        }

    }
}
