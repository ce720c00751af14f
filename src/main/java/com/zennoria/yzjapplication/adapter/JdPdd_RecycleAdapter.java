/*
 * Binds JD or Pinduoduo goods into rows inflated from item_grid_re, and starts the goods detail
 * activity on tap. The platform code comes in through the constructor, and setData replaces the
 * list and rebinds all rows. For each item it loads a rounded picture, puts a platform logo before
 * the name, and writes the prices, monthly sales and discount. It then shows an agent or share
 * commission, or hides that line. The bean and the platform code are passed to the detail
 * activity.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JdPdd_RecycleAdapter extends RecyclerView.Adapter<JdPdd_RecycleAdapter.Re_ViewHolder> {
    private static final String TAG = Logger.class.getSimpleName();
    private Context context;
    private String platform;
    /**
     * Empty at first so the count is 0 before data arrives. A null list set later also gives a
     * count of 0.
     */
    private List<JDPDD_Bean.DataBean> dataList = new ArrayList<>();
    private final UserConfig userConfig;

    public JdPdd_RecycleAdapter(Context context, String platform) {
        this.context = context;
        this.platform = platform;
        userConfig = UserConfig.instance();
    }

    /**
     * Stores the given reference directly and redraws every row. Changes made later to the same
     * list need another notify call.
     */
    public void setData(List<JDPDD_Bean.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public JdPdd_RecycleAdapter.Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is given only for layout params; RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_re, parent, false);
        return new Re_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JdPdd_RecycleAdapter.Re_ViewHolder holder, int position) {
        final JDPDD_Bean.DataBean dataBean = dataList.get(position);
        if (dataBean != null) {
            // Unlike the grid adapter using item_grid_tb, this uses the uncached loader with a
            // corner radius of 10.
            ImageLoader.loadRoundedImage(context, dataBean.getPicUrl(), holder.image, 10);
            // An empty platform string is treated like "jd", so the JD logo is the default. Only a
            // non-empty code other than "jd" shows the Pinduoduo logo.
            int drawId = TextUtils.isEmpty(platform) || platform.equals("jd") ? R.mipmap.logo_home_jd : R.mipmap.logo_home_pindd;
            // The first space is covered by the logo span over index 0 to 1, and the second is
            // left as spacing. For example, "  Shoes" renders as [logo] Shoes.
            SpannableString spannableString = new SpannableString("  " + dataBean.getSkuName());
            Drawable drawable = context.getResources().getDrawable(drawId);
            // The bounds must be set before the span draws, or the image has no size. The
            // drawable's minimum width and height keep its natural size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(spannableString);
            holder.price.setText(context.getString(R.string.yuan_) + dataBean.getWlPrice_after());
            holder.oldPrice.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + dataBean.getWlPrice());
            // Flags are replaced, not added, so anti-aliasing is set again here together with the
            // strikethrough.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.sales.setText(context.getString(R.string.mouth_sale) + dataBean.getSales());
            holder.discount.setText(dataBean.getDiscount() + context.getString(R.string.much));

            String agent_share_com = dataBean.getAgent_share_com();
            String share_com = dataBean.getShare_com();
            // The non-empty agent amount other than "0.00" wins and uses the agent suffix. After
            // it comes the share amount unless it is empty, "0" or "0.00". With neither, the view
            // is hidden. For example, agent "" with share "2.00" shows the zhuan prefix, then
            // "2.00", then the coupon label.
            if (!TextUtils.isEmpty(agent_share_com) && !agent_share_com.equals("0.00")) {
                holder.commission.setVisibility(View.VISIBLE);
                holder.commission.setText(context.getString(R.string.zhuan) + agent_share_com + context.getString(R.string.agent_com));
            } else if (!TextUtils.isEmpty(share_com) && !share_com.equals("0") && !share_com.equals("0.00")) {
                holder.commission.setVisibility(View.VISIBLE);
                holder.commission.setText(context.getString(R.string.zhuan) + share_com + AppConfig.exchangeCouponLabel);
            } else {
                // Hiding in the last branch resets a recycled holder that showed a commission
                // earlier.
                holder.commission.setVisibility(View.GONE);
            }

            // Set again on every bind so the captured bean follows the row a recycled holder now
            // shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, JDPDD_GoodsDetailActivity.class).putExtra("goodsBean", dataBean).putExtra("the_code", platform));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public class Re_ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView sales;
        public TextView discount;
        public TextView commission;
        public TextView oldPrice;
        public LinearLayout root;

        public Re_ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.tx_title);
            price = itemView.findViewById(R.id.tx_money);
            sales = itemView.findViewById(R.id.people);
            discount = itemView.findViewById(R.id.quan_num);
            commission = itemView.findViewById(R.id.zhuan);
            oldPrice = itemView.findViewById(R.id.tx_old_price);
            root = itemView.findViewById(R.id.lin_root);
        }
    }
}
