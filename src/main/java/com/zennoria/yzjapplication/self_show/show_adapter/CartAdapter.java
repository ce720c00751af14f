/*
 * Shows cart goods as list rows, each with a picture, title, chosen attributes, price, count and a
 * check mark. Taps on the check, minus and plus icons change the row's bean. bindView fills each
 * row from the bean at its position and stores that bean as the tag of the three icons, so the
 * single onClick can tell which item was tapped. onClick edits the bean in place, redraws every
 * row with notifyDataSetChanged and only then tells the CartActionListener, so the listener sees
 * the new value. setList and clear work on the caller's own list and do not redraw.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

public class CartAdapter extends BaseListAdapter<Cart_GoodsList.DataBeanX.DataBean> implements View.OnClickListener {

    private CartActionListener listener;

    public CartAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show up at the next
     * redraw.
     */
    public void setList(List<Cart_GoodsList.DataBeanX.DataBean> goods) {
        this.items = goods;
    }

    /**
     * Empties the very list handed to setList, since the adapter holds that same object; the
     * caller must call notifyDataSetChanged to redraw.
     */
    public void clear(){
        this.items.clear();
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
            // With no pictures the image is cleared, so a recycled row does not keep the previous
            // item's picture.
            if (goods_pic != null && goods_pic.size() > 0)
                ImageLoader.loadRoundedImageCached(context, goods_pic.get(0), holder.findView(R.id.img_pic, ImageView.class), 12);
            else
                holder.findView(R.id.img_pic, ImageView.class).setImageDrawable(null);
            holder.findView(R.id.tx_title, TextView.class).setText(goods.getGoods_title());
            // Reset first, so that missing, empty or unparsable attribute JSON leaves the line
            // blank rather than showing the previous row's text.
            holder.findView(R.id.tx_arr, TextView.class).setText("");
            Object selectAttr = goods.getGoods_attr_sel();
            if (selectAttr != null) {
                String attrs = selectAttr.toString();
                if (!TextUtils.isEmpty(attrs)) {
                    try {
                        JSONObject obj = new JSONObject(attrs);
                        // Stores the parsed JSON, serialised again, on the bean while binding, so
                        // goods_attr_new is filled only once the row has been shown.
                        goods.setGoods_attr_new(obj.toString());
                        Iterator it = obj.keys();
                        String result = "";
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = obj.getString(key);
                            // Each pair is followed by four spaces, in the order keys() yields
                            // them; for example {"color":"red","size":"L"} gives "color:red
                            // size:L    ".
                            result = result + key + ":" + value + "    ";
                        }
                        holder.findView(R.id.tx_arr, TextView.class).setText(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            holder.findView(R.id.price, TextView.class).setText(goods.getPrice());
            holder.findView(R.id.tx_num, TextView.class).setText(goods.getGoods_num());
            ImageView checkView = holder.findView(R.id.img_check, ImageView.class);
            ImageView cutView = holder.findView(R.id.img_cut, ImageView.class);
            ImageView addView = holder.findView(R.id.img_add, ImageView.class);
            if (goods.getIs_Sel()) {
                checkView.setImageResource(R.mipmap.ic_check_s);
            } else {
                checkView.setImageResource(R.mipmap.ic_uncheck_s);
            }
            // The tags tie each icon to this row's bean, and onClick reads them back instead of
            // using a position.
            checkView.setTag(goods);
            cutView.setTag(goods);
            addView.setTag(goods);
            // One listener serves all three icons, and onClick tells them apart by view id.
            checkView.setOnClickListener(this);
            cutView.setOnClickListener(this);
            addView.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.cart_goods_item;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_check:
                Cart_GoodsList.DataBeanX.DataBean good = (Cart_GoodsList.DataBeanX.DataBean) v.getTag();
                // Toggles the flag on the bean and redraws, so the check icon is already updated
                // when the listener is told.
                good.setIs_Sel(!good.getIs_Sel());
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectChanged(good);
                }
                break;

            case R.id.img_cut:
                Cart_GoodsList.DataBeanX.DataBean goodBean = (Cart_GoodsList.DataBeanX.DataBean) v.getTag();
                String nums1 = goodBean.getGoods_num();
                if (!TextUtils.isEmpty(nums1)) {
                    // The count must be a decimal integer string for Integer.valueOf to accept it.
                    int num = Integer.valueOf(nums1);
                    // Stops at 1: a count of "1" is left unchanged and no callback fires, while
                    // "3" becomes "2" and onReduce fires.
                    if (num <= 1)
                        return;
                    num = num - 1;
                    goodBean.setGoods_num(String.valueOf(num));
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onReduce(goodBean);
                    }
                }
                break;

            case R.id.img_add:
                Cart_GoodsList.DataBeanX.DataBean goodBean2 = (Cart_GoodsList.DataBeanX.DataBean) v.getTag();
                String nums = goodBean2.getGoods_num();
                if (!TextUtils.isEmpty(nums)) {
                    int num = Integer.valueOf(nums);
                    // No upper limit is checked here; "2" becomes "3" and onIncrease receives the
                    // updated bean.
                    num = num + 1;
                    goodBean2.setGoods_num(String.valueOf(num));
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onIncrease(goodBean2);
                    }
                }
                break;
        }
    }

    public void setListener(CartActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback fires after the bean has been changed and the list redrawn; an empty count
     * string triggers neither the change nor onReduce or onIncrease.
     */
    public interface CartActionListener{
        void onSelectChanged(Cart_GoodsList.DataBeanX.DataBean item);
        void onReduce(Cart_GoodsList.DataBeanX.DataBean item);
        void onIncrease(Cart_GoodsList.DataBeanX.DataBean item);
    }
}
