/*
 * Lists the user's orders. addOrders appends a page to the backing list and setOrders replaces it,
 * while getView recycles my_order_item rows through an OrderViewHolder and fills each from the
 * order at that position. The title carries an inline logo chosen by matching order_type against
 * string resources, and sd_status sets the status badge background. An upgrade strip that opens
 * Up_Activity is shown or hidden from the shared UserConfig level and the order's level_text. Of
 * the data methods, only clear notifies the view itself.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.bean.New_OrderBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty ArrayList so getCount works before any data arrives.
     */
    private List<New_OrderBean.DataBeanX.DataBean> orderList = new ArrayList<>();
    private final UserConfig userConfig = UserConfig.instance();

    public OrderAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Appends in place, so after setOrders the caller's own list grows as well; the caller must
     * notify afterwards.
     */
    public void addOrders(List<New_OrderBean.DataBeanX.DataBean> orderList) {
        this.orderList.addAll(orderList);
    }

    /**
     * Replaces the backing list with the caller's list by reference.
     */
    public void setOrders(List<New_OrderBean.DataBeanX.DataBean> orderList) {
        this.orderList = orderList;
    }

    /**
     * Unlike the other data methods, this one notifies the view itself.
     */
    public void clear() {
        this.orderList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder();
            // Inflate only when no recycled row is offered; the holder tag spares later lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item, null);
	        holder.orderNo = (TextView) convertView.findViewById(R.id.title);
	        holder.title = (TextView) convertView.findViewById(R.id.tx_title);
            holder.payPrice = (TextView) convertView.findViewById(R.id.tx_money);
            holder.yugu = (TextView) convertView.findViewById(R.id.tx_yugu);
            holder.time = (TextView) convertView.findViewById(R.id.tx_time);
            holder.status = (TextView) convertView.findViewById(R.id.tx_status);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tbIcon = (ImageView) convertView.findViewById(R.id.img_tb);

            holder.upLayout = (LinearLayout) convertView.findViewById(R.id.rel_dl_up);
            holder.dlMoney = (TextView) convertView.findViewById(R.id.dl_money);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        New_OrderBean.DataBeanX.DataBean orderBean = orderList.get(position);
        if (orderBean != null) {
            // 显示订单号
            holder.orderNo.setText(context.getString(R.string.order_num) + orderBean.getOrder_sn());
            // 商品图片
            ImageLoader.loadResizedImage(context,orderBean.getGicon(), holder.icon,300,300);

            // 设置标题前显示平台 logo，根据 order_type 判断
            String orderType = orderBean.getOrder_type();
            // Default logo when order_type is empty or matches none of the resource strings.
            int iconRid = R.mipmap.logo_home_taobao;
            if (!TextUtils.isEmpty(orderType)) {
                // order_type is compared with the text of string resources. A logo is chosen only
                // when the server value equals one of those strings exactly; for example, a value
                // equal to R.string.jind picks logo_home_jd.
                if (orderType.equals(context.getString(R.string.is_tm))) {
                    iconRid = R.mipmap.logo_home_tamll;
                } else if (orderType.equals(context.getString(R.string.is_tb))) {
                    iconRid = R.mipmap.logo_home_taobao;
                } else if (orderType.equals(context.getString(R.string.jind))) {
                    iconRid = R.mipmap.logo_home_jd;
                } else if (orderType.equals(context.getString(R.string.pindd))) {
                    iconRid = R.mipmap.logo_home_pindd;
                } else if (orderType.equals(context.getString(R.string.wph))) {
                    iconRid = R.mipmap.vip_logo;
                }
            }
            // The first leading space is replaced by the logo span, and the second separates it
            // from the title.
            SpannableString ss = new SpannableString("  " + orderBean.getGoods_title());
            Drawable d = context.getResources().getDrawable(iconRid);
            // Without bounds the drawable would render at zero size in the span.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ss.setSpan(new com.zennoria.yzjapplication.custom.CenteredImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(ss);
            holder.payPrice.setText(orderBean.getPay_price());
            holder.yugu.setText(orderBean.getXiaog_yg());
            holder.time.setText(context.getString(R.string.pay_time) + orderBean.getCreate_time());
            holder.status.setText(orderBean.getOrder_status());
            // 根据 sd_status 设置状态背景
            if (orderBean.getSd_status() == 1) {
                holder.status.setBackgroundResource(R.drawable.task_gray_bg);
            } else {
                holder.status.setBackgroundResource(R.drawable.task_bg);
            }

            // level_id_dl 为 100 时不显示升级入口，否则有 level_text 时显示
            if (TextUtils.isEmpty(userConfig.level_id_dl) || !userConfig.level_id_dl.equals("100")) {
                String levelText = orderBean.getLevel_text();
                if (!TextUtils.isEmpty(levelText)) {
                    holder.upLayout.setVisibility(View.VISIBLE);
                    holder.dlMoney.setText(levelText);
                    // A new listener is attached on every bind, so a recycled row's strip reads
                    // userConfig at click time rather than at bind time.
                    holder.upLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(userConfig.user_type) || !userConfig.user_type.equals("2")) {
                                context.startActivity(new Intent(context,Up_Activity.class));
                            } else {
                                context.startActivity(new Intent(context,Up_Activity.class));
                            }
                        }
                    });
                } else {
                    // Both hide paths set GONE explicitly, so a recycled row that showed the strip
                    // does not keep it.
                    holder.upLayout.setVisibility(View.GONE);
                }
            } else {
                holder.upLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    /**
     * Per-row cache of child views, kept as the row's tag.
     */
    public class OrderViewHolder {
        public TextView orderNo;
        public TextView title;
        public TextView payPrice;
        public TextView yugu;
        public TextView time;
        public TextView status;
        public ImageView icon;
        public ImageView tbIcon;
        public LinearLayout upLayout;
        public TextView dlMoney;
    }
}
