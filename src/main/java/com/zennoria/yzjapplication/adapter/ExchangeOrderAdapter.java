/*
 * Binds exchange orders showing the order number, goods picture, title, amount, trader name and
 * address, creation time and an optional spec line. Taps on navigate and call are forwarded to
 * OrderActionListener with the row's position, and the listener looks the order up in its own
 * data. The spec line is built from the keys of a JSON object and hidden when there is no spec
 * data.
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

/**
 * Orders with trader details; navigate and call taps report the row position to the listener.
 */
public class ExchangeOrderAdapter extends BaseListAdapter<OrderUser_Bean.DataBeanX.DataBean> {

    public ExchangeOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference. The caller must refresh the list after calling this.
     */
    public void setData(List<OrderUser_Bean.DataBeanX.DataBean> list) {
        this.items = list;
    }

    /**
     * The position is final so that the click listeners below can capture it.
     */
    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        OrderUser_Bean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            final TextView tx_msg = holder.findView(R.id.tx_msg, TextView.class);
            holder.findView(R.id.title, TextView.class).setText(context.getString(R.string.order_num) + bean.getOrder_sn());
            ImageLoader.loadImage(context, bean.getPic(), holder.findView(R.id.img_icon, ImageView.class));
            holder.findView(R.id.tx_title, TextView.class).setText(bean.getTitle());
            // The amount is followed by the unit string and gets no numeric formatting.
            holder.findView(R.id.money, TextView.class).setText(bean.getShopmoney() + context.getString(R.string.yuan_dh));
            holder.findView(R.id.tx_shop_name, TextView.class).setText(bean.getTrader_nickname());
            holder.findView(R.id.tx_shop_locat, TextView.class).setText(bean.getTrader_address());
            holder.findView(R.id.tx_time, TextView.class).setText(bean.getCreate_at());

            final TextView tx_navigate = holder.findView(R.id.tx_navigate, TextView.class);
            final TextView tx_dh = holder.findView(R.id.tx_dh, TextView.class);
            // New listeners are attached on each bind and replace those from the view's previous
            // row.
            tx_navigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the position captured at bind time; the list must be re-bound
                        // after changes or this index may be stale.
                        listener.onNavigate(position);
                    }
                }
            });
            // Works the same way as the navigate handler, but reports a call request for this row.
            tx_dh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCall(position);
                    }
                }
            });

            // Specs come back as an untyped object and are read as a JSON object through toString.
            Object spacs = bean.getSpacs();
            if (spacs != null) {
                String strMsg = spacs.toString();
                if (!TextUtils.isEmpty(strMsg)) {
                    try {
                        // For an empty object such as {} the loop adds nothing, and tx_msg is
                        // shown with empty text.
                        String str = "";
                        JSONObject object = new JSONObject(strMsg);
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Example: {"color":"red","size":"L"} gives "color:red    size:L    ",
                            // in key-iteration order.
                            str += key + ":" + object.getString(key) + "    ";
                        }
                        tx_msg.setText(str);
                        tx_msg.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        // If parsing fails, tx_msg keeps the text and visibility from its last
                        // binding.
                        e.printStackTrace();
                    }
                } else {
                    // An empty string from toString hides the spec line.
                    tx_msg.setVisibility(View.GONE);
                }
            } else {
                tx_msg.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Read when a tap happens, so setting it after binding still takes effect. It may be null, and
     * taps are then ignored.
     */
    private OrderActionListener listener;

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.user_order_item;
    }

    /**
     * Callbacks receive only the row index and must map it into their own copy of the list.
     */
    public interface OrderActionListener {
        void onNavigate(int position);

        void onCall(int position);
    }

}
