/*
 * Shows a user's orders as rows with order number, product image and title, amount, merchant name
 * and address, creation time, a fixed status label and an optional line of product specs. The
 * specs come from an untyped field whose string form is parsed as a JSON object and flattened into
 * "key:value" pairs. A tap on the navigate text hands the row position to the registered
 * OrderNavigateListener, which looks the order up itself.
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
import com.zennoria.yzjapplication.bean.OrderUser_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUserAdapter extends BaseListAdapter<OrderUser_Bean.DataBeanX.DataBean> {

    private OrderNavigateListener listener;

    public OrderUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the stored list without copying; the position later passed to onNavigate indexes
     * this list.
     */
    public void setData(List<OrderUser_Bean.DataBeanX.DataBean> list) {
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        final OrderUser_Bean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            final TextView tx_msg = holder.findView(R.id.tx_msg, TextView.class);//规格

            TextView title = holder.findView(R.id.title, TextView.class);//订单编号
            // The order number follows the R.string.order_num prefix directly; no separator is
            // added here.
            title.setText(context.getString(R.string.order_num) + bean.getOrder_sn());
            ImageView img_icon = holder.findView(R.id.img_icon, ImageView.class);
            ImageLoader.loadImage(context, bean.getPic(), img_icon);//产品图标
            TextView tx_title = holder.findView(R.id.tx_title, TextView.class);//产品标题
            tx_title.setText(bean.getTitle());
            TextView money = holder.findView(R.id.money, TextView.class);//金额
            money.setText(bean.getShopmoney() + context.getString(R.string.yuan_dh));
            TextView tx_shop_name = holder.findView(R.id.tx_shop_name, TextView.class);//商家
            tx_shop_name.setText(bean.getTrader_nickname());
            TextView tx_shop_locat = holder.findView(R.id.tx_shop_locat, TextView.class);//商家地址
            tx_shop_locat.setText(bean.getTrader_address());
            TextView tx_time = holder.findView(R.id.tx_time, TextView.class);
            tx_time.setText(bean.getCreate_at());
            TextView tx_status = holder.findView(R.id.tx_status, TextView.class);
            // Every row gets the same status string, whatever the order's own state.
            tx_status.setText(context.getString(R.string.dh_6));
            TextView tx_navigate = holder.findView(R.id.tx_navigate, TextView.class);
            TextView tx_dh = holder.findView(R.id.tx_dh, TextView.class);
            tx_dh.setVisibility(View.GONE);
            tx_navigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the final parameter captured at this bind, so it matches the
                        // data the row showed when bound.
                        listener.onNavigate(position);
                    }

                }
            });
            // Specs are shown only when this field is non-null and its string form is non-empty;
            // both other branches hide tx_msg so a recycled row drops old specs.
            Object spacs = bean.getSpacs();
            if (spacs != null) {
                String value = spacs.toString();
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = null;
                    try {
                        String string = "";
                        jsonObject = new JSONObject(value);
                        Iterator<String> it = jsonObject.keys();
                        // 遍历jsonObject数据，拼接成"键:值"文本
                        while (it.hasNext()) {
                            String key = it.next();
                            String value1 = jsonObject.getString(key);
                            // Each pair is followed by four spaces, so {"color":"red","size":"L"}
                            // becomes "color:red    size:L    ", trailing spaces included, in the
                            // order the JSONObject iterator yields the keys.
                            string = string + key + ":" + value1 + "    ";
                        }
                        tx_msg.setText(string);
                        tx_msg.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    tx_msg.setVisibility(View.GONE);
                }
            } else {
                tx_msg.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.user_order_item;
    }

    public void setListener(OrderNavigateListener listener) {
        this.listener = listener;
    }

    public interface OrderNavigateListener {
        public void onNavigate(int position);
    }
}
