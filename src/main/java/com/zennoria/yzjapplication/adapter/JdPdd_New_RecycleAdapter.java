/*
 * Shows JD or Pinduoduo goods in grid cells inflated from item_grid_tb, and opens the goods detail
 * screen when a cell is tapped. The caller fixes the platform code in the constructor and swaps
 * the whole list through setData, which rebinds every row. Each bind loads a cached rounded
 * picture and puts a platform logo in front of the title. It fills the current, original and
 * discount figures, then shows one of two commission texts or hides that view. The tapped bean and
 * the platform code go to the detail activity as intent extras.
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

public class JdPdd_New_RecycleAdapter extends RecyclerView.Adapter<JdPdd_New_RecycleAdapter.Re_ViewHolder> {
    private static final String TAG = Logger.class.getSimpleName();
    private Context context;
    private String platform;
    /**
     * Starts empty so getItemCount returns 0 before setData runs. setData may later store null,
     * which getItemCount also counts as 0.
     */
    private List<JDPDD_Bean.DataBean> dataList = new ArrayList<>();
    private final UserConfig userConfig;

    public JdPdd_New_RecycleAdapter(Context context, String platform) {
        this.context = context;
        // Compared with "jd" to pick the logo, where any other value selects the Pinduoduo logo,
        // and passed on to the detail screen as "the_code".
        this.platform = platform;
        userConfig = UserConfig.instance();
    }

    /**
     * Keeps the caller's list reference rather than a copy. Later edits to that list only appear
     * after another setData or notify call.
     */
    public void setData(List<JDPDD_Bean.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public JdPdd_New_RecycleAdapter.Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_tb, parent, false);
        return new Re_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JdPdd_New_RecycleAdapter.Re_ViewHolder holder, int position) {
        final JDPDD_Bean.DataBean dataBean = dataList.get(position);
        // A null entry is skipped, and no view of the holder is touched for that position.
        if (dataBean != null) {
            ImageLoader.loadRoundedImageCached(context, dataBean.getPicUrl(), holder.image, 20);
            int drawId = platform.equals("jd") ? R.mipmap.logo_home_jd :
                    R.mipmap.logo_home_pindd;
            // The two leading spaces make room for the logo: the span over index 0 to 1 replaces
            // the first space with the image, and the second stays as a gap. For example, "
            // Phone" draws as [logo] Phone.
            SpannableString spannableString = new SpannableString("  " + dataBean.getSkuName());
            Drawable drawable = context.getResources().getDrawable(drawId);
            // An image span draws the drawable within its bounds, so the bounds are set to the
            // drawable's own minimum size. With empty bounds nothing would be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(spannableString);
            holder.price.setText(context.getString(R.string.yuan_) + dataBean.getWlPrice_after());
            String agent_share_com = dataBean.getAgent_share_com();
            String share_com = dataBean.getShare_com();
            // The agent commission takes priority when it is non-empty and not "0.00", and it gets
            // the agent suffix. Otherwise the share commission is used unless it is empty, "0" or
            // "0.00". For example, agent "0.00" with share "1.50" shows the prefix, then "1.50",
            // then AppConfig.exchangeCouponLabel.
            if (!TextUtils.isEmpty(agent_share_com) && !agent_share_com.equals("0.00")) {
                holder.commission.setVisibility(View.VISIBLE);
                holder.commission.setText(context.getString(R.string.yugyj_) + agent_share_com + context.getString(R.string.agent_com));
            } else if (!TextUtils.isEmpty(share_com) && !share_com.equals("0") && !share_com.equals("0.00")) {
                holder.commission.setVisibility(View.VISIBLE);
                holder.commission.setText(context.getString(R.string.yugyj_) + share_com + AppConfig.exchangeCouponLabel);
            } else {
                // GONE collapses the space. Every branch sets visibility, so a recycled holder
                // never keeps the state from its last bind.
                holder.commission.setVisibility(View.GONE);
            }
            holder.oldPrice.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + dataBean.getWlPrice());
            // setFlags replaces every paint flag. ANTI_ALIAS_FLAG is set together with the
            // strikethrough so the text stays smoothed.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.sales.setText(context.getString(R.string.sale_s) + dataBean.getSales() + context.getString(R.string.jian));
            holder.discount.setText(dataBean.getDiscount() + context.getString(R.string.much));
            // The listener is set again on each bind, so the captured dataBean always matches the
            // row now shown by a recycled holder.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // putExtra with a bean only compiles for Serializable or Parcelable types, so
                    // DataBean has to stay one of them.
                    context.startActivity(new Intent(context, JDPDD_GoodsDetailActivity.class).putExtra("goodsBean", dataBean).putExtra("the_code", platform));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up each child view once per inflated row. Binding then reuses these references instead
     * of searching the tree every time.
     */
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
