/*
 * Binds trade orders into R.layout.sj_goods_sn_ltem rows showing the buyer phone, order time,
 * total, the first goods item with the goods count, and two status texts. bindView parses
 * order_status and pay_status as integers and picks the status texts from them. Only rows whose
 * order is not finished and whose payment is unpaid or paid get an enabled button, tagged with the
 * row's bean and wired to this adapter. onClick reads that tag back and passes the bean to the
 * listener set through setOnActionListener. setData swaps the list without refreshing.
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
 * Trade order list; the single button is active only for pending or paid orders.
 */
public class TraderOrderAdapter extends BaseListAdapter<Tread_OrderBean.DataBeanX.DataBean> implements View.OnClickListener {
    /**
     * Null until setOnActionListener is called; until then onClick drops clicks.
     */
    private OnOrderActionListener listener;

    public TraderOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so clearData later empties that same list.
     */
    public void setData(List<Tread_OrderBean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    /**
     * Throws if setData has not been called, because items starts null.
     */
    public void clearData() {
        this.items.clear();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Tread_OrderBean.DataBeanX.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            TextView sj_name = holder.findView(R.id.sj_name, TextView.class);

            TextView order_status = holder.findView(R.id.order_status, TextView.class);

            TextView txt = holder.findView(R.id.tx_txt_1, TextView.class);

            // The time and the total are written as received, after fixed labels.
            txt.setText("下单时间：" + dataBean.getCreate_at());

            TextView txt2 = holder.findView(R.id.tx_txt_2, TextView.class);

            TextView txt2_num = holder.findView(R.id.tx_txt_2_num, TextView.class);
            TextView txt3 = holder.findView(R.id.tx_txt_3, TextView.class);
            TextView pay_status = holder.findView(R.id.pay_status, TextView.class);
            String amount = dataBean.getAmount();

            txt3.setText("总价：¥" + amount);

            ImageView goods_icon = holder.findView(R.id.goods_icon, ImageView.class);

            List<Tread_OrderBean.DataBeanX.DataBean.GoodsBean> goods = dataBean.getGoods();

            // With no goods, or a null first item, the title, count and picture keep what a
            // recycled row showed.
            if (goods != null && goods.size() > 0) {
                int goodNum = goods.size();
                Tread_OrderBean.DataBeanX.DataBean.GoodsBean goodsBean = goods.get(0);
                if (goodsBean != null) {
                    String pro_title = goodsBean.getPro_title();
                    txt2.setText(pro_title);
                    // Only the first item's title and picture are shown, with the total number of
                    // goods.
                    txt2_num.setText("...等 共" + goodNum + "件");

                    ImageLoader.loadRoundedImageCached(context, goodsBean.getPro_pic(), goods_icon, 10);
                }
            }

            sj_name.setText("用户：" + dataBean.getShipping_phone());

            // Disabled by default so recycled rows in finished states cannot be clicked; the
            // listener and tag stay from the earlier bind but have no effect while the button is
            // disabled.
            pay_status.setEnabled(false);

            String order_status1 = dataBean.getOrder_status();
            String pay_status1 = dataBean.getPay_status();

            int oStatus = 0;
            if (!TextUtils.isEmpty(order_status1)) {
                // Non-numeric status text throws NumberFormatException; empty counts as 0.
                oStatus = Integer.valueOf(order_status1);
            }
            int pStatus = 0;
            if (!TextUtils.isEmpty(pay_status1)) {
                pStatus = Integer.valueOf(pay_status1);
            }

            // Order status wins over pay status: above 1 means expired, 1 done, and 0 falls
            // through to the pay states of 0 unpaid, 1 paid, and above 1 refunded.
            if (oStatus > 1) {
                order_status.setText("已失效");
                pay_status.setText("失效订单");
            } else if (oStatus == 1) {
                order_status.setText("已完成");
                pay_status.setText("已完成");
            } else {
                if (pStatus == 0) {
                    order_status.setText("待付款");
                    pay_status.setText("取消订单");

                    pay_status.setTag(dataBean);
                    pay_status.setEnabled(true);
                    // The adapter itself is the listener shared by all rows; only the tag set
                    // above tells the rows apart.
                    pay_status.setOnClickListener(this);
                } else if (pStatus == 1) {
                    order_status.setText("已付款");
                    pay_status.setText("取消订单");
                    pay_status.setTag(dataBean);
                    pay_status.setEnabled(true);
                    pay_status.setOnClickListener(this);
                } else {
                    order_status.setText("已退款");
                    pay_status.setText("退款成功");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The id check ties this handler to the status button; any other view given this listener
        // is ignored.
        if (v.getId() == R.id.pay_status) {
            // The tag is set only together with enabling the button, so a click always carries the
            // row's bean.
            Tread_OrderBean.DataBeanX.DataBean bean = (Tread_OrderBean.DataBeanX.DataBean) v.getTag();
            if (listener != null) {
                // Nothing here changes items or redraws the list; the listener receives only the
                // bean.
                listener.onCancelOrder(bean);
            }
        }
    }

    public void setOnActionListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.sj_goods_sn_ltem;
    }

    /**
     * Callback for the cancel button, called once per click with the bean of the row whose button
     * was enabled.
     */
    public interface OnOrderActionListener {
        void onCancelOrder(Tread_OrderBean.DataBeanX.DataBean dataBean);
    }
}
