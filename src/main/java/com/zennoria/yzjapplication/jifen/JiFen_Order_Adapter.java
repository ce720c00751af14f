/*
 * Binds each order to a row of the jifen_order_item layout. Order number, user name, creation time
 * and status are each prefixed with a string-resource label. The row also shows the first goods
 * picture, short title, score and goods attributes.
 */
package com.zennoria.yzjapplication.jifen;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.JiFen_Order_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class JiFen_Order_Adapter extends BaseListAdapter<JiFen_Order_Bean.DataBeanX.DataBean> {



    /**
     * items is not set here. It holds whatever the base class provides until setOrders is called.
     */
    public JiFen_Order_Adapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the given list by reference and does not notify.
     */
    public void setOrders(List<JiFen_Order_Bean.DataBeanX.DataBean> tg_Orders) {
        this.items = tg_Orders;
    }

    /**
     * Appends into the list last passed to setOrders, so that list itself grows. The caller
     * notifies afterwards.
     */
    public void addOrders(List<JiFen_Order_Bean.DataBeanX.DataBean> dataBeans) {
        items.addAll(dataBeans);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.jifen_order_item;
    }


    @Override
    public void bindView(final CachedViewHolder holder, final int position) {
        JiFen_Order_Bean.DataBeanX.DataBean orders = items.get(position);
        if (orders != null) {
            List<String> goods_pic = orders.getGoods_pic();
            if (goods_pic != null && goods_pic.size() > 0) {
                // Only the first picture is loaded, without the rounding the goods list applies.
                ImageLoader.loadImage(context,goods_pic.get(0), holder.findView(R.id.img_icon, ImageView.class));
                }


            TextView codeTv = holder.findView(R.id.title, TextView.class);
            codeTv.setText(context.getString(R.string.order_num) + orders.getOrder_sn());
            TextView dateTv = holder.findView(R.id.tx_title, TextView.class);
            dateTv.setText(orders.getShort_title());
            TextView goodscodeTv = holder.findView(R.id.price, TextView.class);
            goodscodeTv.setText(orders.getScore());
            TextView stythTv = holder.findView(R.id.tx_account, TextView.class);
            stythTv.setText(context.getString(R.string.user_name) +orders.getUsername());
            TextView timeTv = holder.findView(R.id.tx_time, TextView.class);
            timeTv.setText(context.getString(R.string.date_time) +orders.getCreate_at());
            TextView statusTv = holder.findView(R.id.tx_statue, TextView.class);
            // Default label unless a flag is "1". order_status "1" takes precedence over
            // shipping_status "1". For example, order_status "0" with shipping_status "1" shows
            // the shipped label, while both set to "1" shows the confirmed label.
            String orderStatus = "未发货";
            String order_status = orders.getOrder_status();
            String shipping_status = orders.getShipping_status();
            if (!TextUtils.isEmpty(order_status) && order_status.equals("1")) {
                orderStatus = "订单已确认";
            } else if(!TextUtils.isEmpty(shipping_status) && shipping_status.equals("1")){
                orderStatus="已发货";
            }
            statusTv.setText(context.getString(R.string.q_status) +orderStatus);
             TextView name_Tv= holder.findView(R.id.tx_msg, TextView.class);
            name_Tv.setText(orders.getGoods_attr());

        }


    }



}
