/*
 * Shows order rows: order number, product image, a title led by a store logo, price, estimated
 * rebate, pay time and review status. Orders start as an empty list. addOrders appends to the
 * current list, while setOrders swaps in the caller's list. getView reads whichever list is
 * current, and its views are cached in an OrderHolder on the recycled row.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.TXD_OrderBean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<TXD_OrderBean.DataBean.ListBean> orders = new ArrayList<>();

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void addOrders(List<TXD_OrderBean.DataBean.ListBean> beans) {
        // Appends into the list currently held, which after setOrders is the caller's own list.
        orders.addAll(beans);
    }

    public void setOrders(List<TXD_OrderBean.DataBean.ListBean> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // Reads orders directly, so setOrders must not be given null.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder = null;
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.txd_order_item, null);
            holder.orderNumView = (TextView) convertView.findViewById(R.id.title);
            holder.titleView = (TextView) convertView.findViewById(R.id.tx_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.tx_money);
            holder.rebateView = (TextView) convertView.findViewById(R.id.tx_yugu);
            holder.timeView = (TextView) convertView.findViewById(R.id.tx_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tx_status);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.platformView = (ImageView) convertView.findViewById(R.id.img_tb);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        TXD_OrderBean.DataBean.ListBean bean = orders.get(position);
        if (bean != null) {
            holder.orderNumView.setText(context.getString(R.string.order_num) + bean.getOrder_sn());
            ImageLoader.loadResizedImage(context, bean.getPic(), holder.iconView, 300, 300);
            String istm = bean.getIsTmall();
            int resId;
            // IsTmall picks the logo: "1" gives the Tmall logo, while empty, "0" or any other
            // value falls back to the Taobao logo.
            if (TextUtils.isEmpty(istm) || istm.equals("0")) {
                resId = R.mipmap.logo_home_taobao;
            } else if (istm.equals("1")) {
                resId = R.mipmap.logo_home_tamll;
            } else {
                resId = R.mipmap.logo_home_taobao;
            }
            // The title is led by two spaces. The span below replaces the first one with the logo
            // and the second keeps a gap, so a title Shoes displays as logo, space, Shoes.
            SpannableString spannableString = new SpannableString("  " + bean.getTitle());
            Drawable drawable = context.getResources().getDrawable(resId);
            // Bounds are set to the drawable's own minimum size because an image span draws the
            // drawable within its bounds; without them the logo would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span covering index 0 to 1 from growing onto text
            // inserted at either edge.
            spannableString.setSpan(span,0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
            holder.priceView.setText(bean.getPrice());
            holder.timeView.setText(context.getString(R.string.pay_time) + bean.getCreatetime());
            // Status "1" gets the gray background and the reviewed label; every other value gets
            // the task_bg background and the not-reviewed label.
            if (bean.getStatus().equals("1")) {
                holder.statusView.setBackgroundResource(R.drawable.task_gray_bg);
                holder.statusView.setText("已审核");
            } else {
                holder.statusView.setBackgroundResource(R.drawable.task_bg);
                holder.statusView.setText("未审核");
            }
            // Unlike the price, the rebate is prefixed with the yuan_ string.
            holder.rebateView.setText(context.getString(R.string.yuan_) + bean.getRebateprice());
        }
        return convertView;
    }

    public class OrderHolder {
        public TextView orderNumView;
        public TextView titleView;
        public TextView priceView;
        public TextView rebateView;
        public TextView timeView;
        public TextView statusView;
        public ImageView iconView;
        public ImageView platformView;
    }
}
