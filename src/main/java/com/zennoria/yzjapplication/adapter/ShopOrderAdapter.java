/*
 * Shows shop exchange orders. Each row gets the order number, picture, title, price, user name and
 * time with their labels, a status text and an optional line listing the chosen specs. setData
 * replaces the backing list and addData appends to it, without notifying the view. The specs come
 * as an object whose string form is parsed as JSON and flattened into key:value pairs.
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
import com.zennoria.yzjapplication.bean.Shop_OrderBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺兑换订单
 */
public class ShopOrderAdapter extends BaseListAdapter<Shop_OrderBean.DataBeanX.DataBean> {

    public ShopOrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Shop_OrderBean.DataBeanX.DataBean> dataBeanXList) {
        this.items = dataBeanXList;
    }

    /**
     * Appends into the list from setData, which must come first.
     */
    public void addData(List<Shop_OrderBean.DataBeanX.DataBean> dataBeanXList) {
        items.addAll(dataBeanXList);
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        Shop_OrderBean.DataBeanX.DataBean dataBeanX = items.get(position);
        if (dataBeanX != null) {
            TextView mspec = viewHolder.findView(R.id.tx_msg, TextView.class);

            viewHolder.findView(R.id.title, TextView.class).setText(context.getString(R.string.order_num) + dataBeanX.getOrder_sn());

            ImageLoader.loadImage(context, dataBeanX.getPic(), viewHolder.findView(R.id.img_icon, ImageView.class));

            viewHolder.findView(R.id.tx_title, TextView.class).setText(dataBeanX.getTitle());
            viewHolder.findView(R.id.money, TextView.class).setText(dataBeanX.getPrice());
            viewHolder.findView(R.id.tx_account, TextView.class).setText(context.getString(R.string.user_name) + dataBeanX.getUsername());
            viewHolder.findView(R.id.tx_time, TextView.class).setText(context.getString(R.string.date_time) + dataBeanX.getCreate_at());
            //订单状态
            TextView mStatus = viewHolder.findView(R.id.status, TextView.class);
            String status = dataBeanX.getOrder_status();
            // Status "0" shows dh_5 and any other non-empty value shows dh_6; a null or empty
            // status leaves the text untouched.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    mStatus.setText(context.getString(R.string.dh_5));
                } else {
                    mStatus.setText(context.getString(R.string.dh_6));
                }
            }
            //解析兑换规格
            Object spacs = dataBeanX.getSpacs();
            if (spacs != null) {
                // The spec object is turned back into text first, because only its string form is
                // parsed.
                String mSpacs = spacs.toString();
                if (!TextUtils.isEmpty(mSpacs)) {
                    //解析一下
                    try {
                        String content = "";
                        JSONObject object = new JSONObject(mSpacs);
                        Iterator<String> it = object.keys();
                        // For {"color":"red","size":"L"} this builds "color:red    size:L    ",
                        // each pair followed by four spaces, in the order keys() returns them;
                        // getString also turns non-string values into text.
                        while (it.hasNext()) {
                            String key = it.next();
                            String res = object.getString(key);
                            content += key + ":" + res + "    ";
                        }
                        mspec.setText(content);
                        mspec.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mspec.setVisibility(View.GONE);
                }
            } else {
                mspec.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_order_item;
    }

}
