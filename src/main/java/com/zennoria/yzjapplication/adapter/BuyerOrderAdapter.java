/*
 * Turns merchant order beans into sj_pay_order_item rows that show the order date, the total, the
 * first product and a status pair chosen from the order, payment and comment codes. bindView
 * stores the row position and the kind of action as view tags, and the adapter itself is the click
 * listener, so onClick reads those tags back and forwards the tap to the OrderActionListener.
 * setData must run before the list is shown or cleared. setListener may be called at any time,
 * because onClick reads the listener field on each tap.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Tread_OrderBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Merchant order rows; the adapter handles the pay/comment and confirm button taps and passes them
 * to the listener.
 */
public class BuyerOrderAdapter extends BaseListAdapter<Tread_OrderBean.DataBeanX.DataBean> implements View.OnClickListener {

    /**
     * Callbacks for the two row buttons. isPay is true for paying and false for writing a review,
     * and position indexes the list given to setData.
     */
    public interface OrderActionListener {
        void onPayClick(int position, boolean isPay);
        void onConfirm(int position);
    }

    /**
     * Null until setListener is called, and taps are dropped until then.
     */
    private OrderActionListener listener;

    public BuyerOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference. Nothing here refreshes the view, so the caller must
     * notify the list after changing it.
     */
    public void setData(List<Tread_OrderBean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    /**
     * setData must have been called first or items may be null.
     */
    public void clear() {
        items.clear();
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_pay_order_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Tread_OrderBean.DataBeanX.DataBean item = items.get(position);
        if (item != null) {
            TextView sj_name = holder.findView(R.id.sj_name, TextView.class);
            TextView order_status = holder.findView(R.id.order_status, TextView.class);
            TextView tx_txt_1 = holder.findView(R.id.tx_txt_1, TextView.class);
            TextView tx_txt_2 = holder.findView(R.id.tx_txt_2, TextView.class);
            TextView tx_txt_2_num = holder.findView(R.id.tx_txt_2_num, TextView.class);
            TextView tx_txt_3 = holder.findView(R.id.tx_txt_3, TextView.class);
            TextView pay_status = holder.findView(R.id.pay_status, TextView.class);
            TextView order_ok = holder.findView(R.id.order_ok, TextView.class);

            // Both buttons keep the row position in tags so onClick can report which order was
            // tapped.
            order_ok.setOnClickListener(this);
            // pay_status uses a keyed tag because its second tag slot holds the pay-or-review
            // flag, while order_ok uses the plain tag.
            pay_status.setTag(R.id.tag_first, position);
            order_ok.setTag(position);

            // Date and amount are shown as the bean returns them, after fixed labels.
            tx_txt_1.setText("下单时间：" + item.getCreate_at());
            tx_txt_3.setText("总价：" + "¥" + item.getAmount());
            ImageView goods_icon = holder.findView(R.id.goods_icon, ImageView.class);
            // Only the first product is shown, together with the total count. With three products
            // the row shows the first product's title and "...等 共3件".
            List<Tread_OrderBean.DataBeanX.DataBean.GoodsBean> goods = item.getGoods();
            if (goods != null && goods.size() > 0) {
                int size = goods.size();
                Tread_OrderBean.DataBeanX.DataBean.GoodsBean goodsBean = goods.get(0);
                if (goodsBean != null) {
                    tx_txt_2.setText(goodsBean.getPro_title());
                    tx_txt_2_num.setText("...等 共" + size + "件");
                    ImageLoader.loadRoundedImageCached(context, goodsBean.getPro_pic(), goods_icon, 10);
                }
            }

            sj_name.setText(item.getTrader_nickname());
            // Reset on every bind; only the unpaid and uncommented states below turn the button
            // back on.
            pay_status.setEnabled(false);
            order_ok.setVisibility(View.GONE);
            //订单状态 1:已完成，大于1:已失效
            String orderStatus_ = item.getOrder_status();
            //支付状态0未支付  1已付款2已退款
            String pay_status_ = item.getPay_status();
            //0,未评论，1已评论
            String is_comment_ = item.getIs_comment();

            // Missing fields count as 0. Non-numeric text makes Integer.valueOf throw
            // NumberFormatException.
            int orderStatus = 0, payStatus = 0, comment = 0;

            if (!TextUtils.isEmpty(orderStatus_)) {
                orderStatus = Integer.valueOf(orderStatus_);
            }
            if (!TextUtils.isEmpty(pay_status_)) {
                payStatus = Integer.valueOf(pay_status_);
            }
            if (!TextUtils.isEmpty(is_comment_)) {
                comment = Integer.valueOf(is_comment_);
            }

            // Order status decides first: finished or expired orders ignore the payment status.
            if (orderStatus > 1) {
                order_status.setText("已失效");
                pay_status.setText("失效订单");
            } else if (orderStatus == 1) {
                order_status.setText("已完成");
                if (comment == 0) {
                    pay_status.setText("发布评价");
                    // tag_second false means the tap is for writing a review, true means for
                    // paying.
                    pay_status.setTag(R.id.tag_second, false);
                    pay_status.setEnabled(true);
                    pay_status.setOnClickListener(this);
                } else {
                    pay_status.setText("已完成");
                }
            } else if (payStatus == 0) {
                // This branch is reached only when the order status is 0 or below, so an order can
                // be paid only while it is unfinished.
                order_status.setText("待付款");
                pay_status.setText("立即付款");
                pay_status.setTag(R.id.tag_second, true);
                pay_status.setEnabled(true);
                pay_status.setOnClickListener(this);
            } else if (payStatus == 1) {
                // For example, order status "0" with pay status "1" lands here, shows 已付款 and
                // reveals the confirm button.
                order_status.setText("已付款");
                pay_status.setText("付款成功");
                // The confirm button is shown only for paid orders that are not yet finished.
                order_ok.setVisibility(View.VISIBLE);
            } else {
                // Any pay status other than 0 or 1, such as 2, is shown as refunded.
                order_status.setText("已退款");
                pay_status.setText("退款成功");
            }


        }
    }

    @Override
    public void onClick(View v) {
        // One listener instance serves both buttons of every row, so the action is chosen by view
        // id.
        switch (v.getId()) {
            case R.id.pay_status:
                // Only pay_status buttons that were enabled got this listener, so tag_second is
                // always set when this runs.
                int pos = (int) v.getTag(R.id.tag_first);
                boolean isPay = (boolean) v.getTag(R.id.tag_second);
                if (listener != null) {
                    listener.onPayClick(pos, isPay);
                }
                break;
            case R.id.order_ok:
                // Reads the plain tag that bindView set, and unboxing it gives the row position.
                Integer position = (Integer) v.getTag();
                if (listener != null) {
                    listener.onConfirm(position);
                }
                break;
        }
    }
}
