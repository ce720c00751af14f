/*
 * Binds exchange-order rows in a list and turns taps on their buttons into callbacks. bindView
 * uses the pay, shipping, order and service status strings to choose each row's price text and
 * which of the status, cancel, confirm and after-sales buttons show. It then stores the order bean
 * or order number in view tags. onClick reads those tags back and forwards them to the single
 * OnOrderActionListener, so a view must have been bound before its clicks mean anything.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Ex_Order_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ExOrderAdapter extends BaseListAdapter<Ex_Order_Bean.DataBeanX.DataBean> implements View.OnClickListener {

    public ExOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so later addData calls append into the
     * caller's list; neither method asks the list view to redraw.
     */
    public void setData(List<Ex_Order_Bean.DataBeanX.DataBean> data) {
        items = data;
    }

    public void addData(List<Ex_Order_Bean.DataBeanX.DataBean> data) {
        items.addAll(data);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.ex_order_item;
    }

    @Override
    public void bindView(CachedViewHolder cache, int position) {
        // A null entry skips binding entirely, including the click and tag wiring at the end of
        // this method.
        Ex_Order_Bean.DataBeanX.DataBean item = items.get(position);
        if (item == null) {
            return;
        }
        String order_sn = item.getOrder_sn();
        cache.findView(R.id.title, TextView.class).setText(context.getString(R.string.order_num) + order_sn);
        cache.findView(R.id.tx_title, TextView.class).setText(item.getShort_title());
        cache.findView(R.id.tx_goods_attr, TextView.class).setText(item.getGoods_attr());
        // A non-empty score shows the price in points; otherwise money_price is shown in vouchers.
        // For example, score "500" gives "500积分", and an empty score with money_price 20 gives
        // "20兑换券".
        String score = item.getScore();
        if (!TextUtils.isEmpty(score)) {
            cache.findView(R.id.tx_money, TextView.class).setText(score + "积分");
        } else {
            cache.findView(R.id.tx_money, TextView.class).setText(item.getMoney_price() + "兑换券");
        }

        cache.findView(R.id.tx_time, TextView.class).setText(context.getString(R.string.pay_time) + item.getCreate_at());

        List<String> goods_pic = item.getGoods_pic();
        // Only the first picture is loaded; a null or empty list leaves the image view untouched.
        if (goods_pic != null && goods_pic.size() > 0) {
            ImageLoader.loadImage(context, goods_pic.get(0), cache.findView(R.id.img_icon, ImageView.class));
        }
        TextView tx_status = cache.findView(R.id.tx_status, TextView.class);
        TextView tx_cancle = cache.findView(R.id.tx_cancle, TextView.class);
        TextView tx_ok = cache.findView(R.id.tx_ok, TextView.class);
        TextView kf = cache.findView(R.id.kf, TextView.class);
        // The kf button carries only the order number as its plain tag, which onClick casts back
        // to String for onServiceClick.
        kf.setTag(order_sn);
        String order_status = item.getOrder_status();
        String shipping_status = item.getShipping_status();
        String pay_status = item.getPay_status();
        String service_status = item.getService_status();
        // Pay status "2" is treated as paid. Any other non-empty value falls to the unpaid branch,
        // and an empty one only hides the cancel, confirm and after-sales buttons.
        if (!TextUtils.isEmpty(pay_status)) {
            if (pay_status.equals("2")) {//已支付
                tx_cancle.setVisibility(View.GONE);
                tx_ok.setVisibility(View.GONE);
                kf.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(shipping_status)) {
                    if (shipping_status.equals("1")) {//已发货
                        tx_status.setText("查看物流");
                        tx_status.setEnabled(true);
                        // Tag 1 under tag_first tells the listener this status tap means view
                        // logistics; the awaiting-payment branch stores 0 instead.
                        tx_status.setTag(R.id.tag_first, 1);
                        // On a shipped order, order status "0" adds the confirm button.
                        if (!TextUtils.isEmpty(order_status) && order_status.equals("0")) {
                            tx_ok.setVisibility(View.VISIBLE);
                        } else {
                            tx_ok.setVisibility(View.GONE);
                        }
                        //展示申请售后
                        kf.setVisibility(View.VISIBLE);
                        // Service status "0" lets the user apply for after-sales, "1" shows it as
                        // applied, and any other value shows it as processed. The last two disable
                        // the button so it ignores taps.
                        if (!TextUtils.isEmpty(service_status)) {
                            if (service_status.equals("0")) {
                                kf.setText("申请售后");
                                kf.setEnabled(true);

                            } else if (service_status.equals("1")) {
                                kf.setText("已申请");
                                kf.setEnabled(false);
                            } else {
                                kf.setText("已处理");
                                kf.setEnabled(false);
                            }
                        }

                    } else {
                        tx_ok.setVisibility(View.GONE);
                        tx_status.setText("等待发货");
                        tx_status.setEnabled(false);
                    }
                }
            } else {
                tx_cancle.setVisibility(View.GONE);
                tx_ok.setVisibility(View.GONE);
                kf.setVisibility(View.GONE);
                // In the unpaid branch, order status "3" marks the order cancelled with no
                // actions. Any other non-empty value shows the enabled awaiting-payment status and
                // the cancel button.
                if (!TextUtils.isEmpty(order_status)) {
                    if (order_status.equals("3")) {//已取消
                        tx_status.setText("订单已取消");
                        tx_status.setEnabled(false);
                        tx_cancle.setVisibility(View.GONE);
                    } else {
                        tx_status.setText("等待付款");
                        tx_status.setEnabled(true);
                        tx_status.setTag(R.id.tag_first, 0);
                        tx_cancle.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            tx_ok.setVisibility(View.GONE);
            kf.setVisibility(View.GONE);
            tx_cancle.setVisibility(View.GONE);
        }

        // Listeners and tags are set again on every bind because row views are reused for other
        // positions. tx_status keeps the bean under tag_second so it does not clash with the int
        // under tag_first.
        tx_status.setOnClickListener(this);
        tx_status.setTag(R.id.tag_second, item);
        tx_cancle.setOnClickListener(this);
        tx_cancle.setTag(item);
        tx_ok.setOnClickListener(this);
        tx_ok.setTag(item);
        kf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Ex_Order_Bean.DataBeanX.DataBean bean = null;
        switch (v.getId()) {
            case R.id.tx_status:
                // The int cast unboxes the tag set in bindView: 0 for awaiting payment, 1 for
                // logistics.
                int status = (int) v.getTag(R.id.tag_first);
                bean = (Ex_Order_Bean.DataBeanX.DataBean) v.getTag(R.id.tag_second);
                if (listener != null) {
                    listener.onStatusClick(status, bean);
                }
                break;
            case R.id.tx_cancle:
                bean = (Ex_Order_Bean.DataBeanX.DataBean) v.getTag();
                if (listener != null) {
                    listener.onCancelClick(bean);
                }
                break;
            case R.id.tx_ok:
                bean = (Ex_Order_Bean.DataBeanX.DataBean) v.getTag();
                if (listener != null) {
                    listener.onConfirmClick(bean);
                }
                break;
            case R.id.kf:
                String order_sn = (String) v.getTag();
                if (listener != null) {
                    listener.onServiceClick(order_sn);
                }
                break;
        }
    }

    /**
     * Optional; while it is null, button taps are consumed and ignored.
     */
    private OnOrderActionListener listener;

    public void setOnOrderActionListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row buttons. onStatusClick gets 0 or 1 plus the order, the cancel and
     * confirm callbacks get the order, and onServiceClick gets only its order number.
     */
    public interface OnOrderActionListener {
        void onStatusClick(int status, Ex_Order_Bean.DataBeanX.DataBean bean);

        void onCancelClick(Ex_Order_Bean.DataBeanX.DataBean bean);

        void onServiceClick(String order_sn);

        void onConfirmClick(Ex_Order_Bean.DataBeanX.DataBean bean);
    }

}
