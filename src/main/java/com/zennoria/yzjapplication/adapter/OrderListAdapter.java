/*
 * Shows order rows from the sjlist_item layout with the goods title, status, time, amounts, order
 * number and an icon loaded with Picasso. addOrders appends pages of orders to one internal list.
 * Rows reuse an OrderViewHolder stored as the view's tag, so the findViewById lookups only happen
 * when a view is first inflated.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty and is only ever appended to. Nothing in the adapter removes or replaces
     * entries.
     */
    private List<OrderListBean.DataBeanX.DataBean> orders = new ArrayList<>();

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to after adding. A null argument
     * throws.
     */
    public void addOrders(List<OrderListBean.DataBeanX.DataBean> orders) {
        this.orders.addAll(orders);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        OrderViewHolder orderHolder = null;
        // A recycled convertView always carries the holder set here, because this adapter has a
        // single view type.
        if (convertView == null) {
            orderHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sjlist_item, null);
            orderHolder.title = convertView.findViewById(R.id.tx_title);
            orderHolder.state = convertView.findViewById(R.id.tx_state);
            orderHolder.time = convertView.findViewById(R.id.tx_time);
            orderHolder.payMoney = convertView.findViewById(R.id.tx_pay_money);
            orderHolder.getMoney = convertView.findViewById(R.id.tx_get_money);
            orderHolder.yuguMoney = convertView.findViewById(R.id.tx_yugu_money);
            orderHolder.perMoney = convertView.findViewById(R.id.tx_per_money);
            orderHolder.code = convertView.findViewById(R.id.tx_code);
            orderHolder.icon = convertView.findViewById(R.id.img_icon);
            convertView.setTag(orderHolder);
        } else {
            orderHolder = (OrderViewHolder) convertView.getTag();
        }
        OrderListBean.DataBeanX.DataBean order = orders.get(i);
        // A null order leaves the reused row showing the previous order's text.
        if (order != null) {
            orderHolder.title.setText(order.getGoods_title());
            orderHolder.state.setText(order.getOrder_status());
            orderHolder.time.setText(order.getCreate_time());
            // Amounts are the raw strings with 元 appended, so "25" becomes "25元" and a null value
            // shows "null元".
            orderHolder.payMoney.setText(order.getPay_price() + "元");
            orderHolder.getMoney.setText(order.getJies_je() + "元");
            orderHolder.yuguMoney.setText(order.getXiaog_yg() + "元");
            orderHolder.code.setText("订单号: " + order.getOrder_sn());
            String img = order.getGicon();
            // An empty icon URL skips loading, leaving a reused row's earlier image in place.
            // fit() scales the image to the ImageView's measured size, and RGB_565 uses half the
            // memory per pixel of ARGB_8888.
            if (!TextUtils.isEmpty(img)) {
                Picasso.with(context).load(img).fit().config(Bitmap.Config.RGB_565).into(orderHolder.icon);

            }
        }
        return convertView;
    }

    public class OrderViewHolder {
        public TextView title;
        public TextView state;
        public TextView time;
        public TextView payMoney;
        public TextView getMoney;
        public TextView yuguMoney;
        public TextView perMoney;
        public TextView code;
        public ImageView icon;
    }
}
