/*
 * Shows the goods of an order being confirmed as read-only rows: first picture, title, chosen
 * attributes, price and count. It reads the same cart bean type as the cart list, but it handles
 * no clicks and writes nothing back to the bean.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderGoodsAdapter extends BaseListAdapter<Cart_GoodsList.DataBeanX.DataBean> {

    public OrderGoodsAdapter(Context context, List<Cart_GoodsList.DataBeanX.DataBean> goods) {
        this.context = context;
        this.items = goods;
    }

    /**
     * 数据与视图绑定
     *
     * @param holder
     * @param position
     */
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Cart_GoodsList.DataBeanX.DataBean goods = items.get(position);
        if (goods != null) {
            List<String> goods_pic = goods.getGoods_pic();
            // Without pictures the image is cleared, so a recycled row shows none.
            if (goods_pic != null && goods_pic.size() > 0)
                ImageLoader.loadRoundedImageCached(context, goods_pic.get(0), holder.findView(R.id.img_pic, ImageView.class), 12);
            else
                holder.findView(R.id.img_pic, ImageView.class).setImageDrawable(null);
            holder.findView(R.id.tx_title, TextView.class).setText(goods.getGoods_title());
            // Cleared first, so missing or unparsable attribute JSON leaves a blank line.
            holder.findView(R.id.tx_arr, TextView.class).setText("");
            Object selectAttr = goods.getGoods_attr_sel();
            if (selectAttr != null) {
                String attrs = selectAttr.toString();
                if (!TextUtils.isEmpty(attrs)) {
                    try {
                        JSONObject obj = new JSONObject(attrs);
                        Iterator it = obj.keys();
                        String result = "";
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = obj.getString(key);
                            // Joins key:value pairs, each followed by four spaces; for example
                            // {"size":"L"} gives "size:L    ".
                            result = result + key + ":" + value + "    ";
                        }
                        holder.findView(R.id.tx_arr, TextView.class).setText(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            holder.findView(R.id.price, TextView.class).setText(goods.getPrice());
            // The count gets an x prefix, so "2" shows as "x2".
            holder.findView(R.id.goods_num, TextView.class).setText("x"+goods.getGoods_num());
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.affirm_order_item;
    }
}
