/*
 * Shows a merchant's cart goods, one row each, with title, description, price, picture, chosen
 * spec, a quantity counter and a voucher area whose visibility depends on shopmoney and payType.
 * The adapter handles the plus and minus clicks itself. bindView stores each row's GoodBean and
 * its quantity TextView as tags on both buttons, and onClick reads them back, changes the shown
 * number and reports the new value to an OnGoodsChangeListener set through setOnChangeListener.
 * The adapter only changes the displayed text; the listener decides what happens to the data.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 *  商家购物车商品
 */

public class ShopCartGoodsAdapter extends BaseListAdapter<SJ_List_Bean.DataBean.GoodBean> implements View.OnClickListener {

    /**
     * Optional. While it is null, the counter still changes on screen but no callback is made.
     */
    private OnGoodsChangeListener listener;

    public ShopCartGoodsAdapter(Context context, List<SJ_List_Bean.DataBean.GoodBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list reference only; this method makes no refresh call.
     */
    public void setData(List<SJ_List_Bean.DataBean.GoodBean> items) {
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        SJ_List_Bean.DataBean.GoodBean goodBean = items.get(position);
        if (goodBean != null) {
            final TextView des = holder.findView(R.id.des, TextView.class);
            des.setText(goodBean.getGdes());

            final TextView specs = holder.findView(R.id.specs, TextView.class);
            holder.findView(R.id.tx_title, TextView.class).setText(goodBean.getGtitle());

            final TextView tx_price = holder.findView(R.id.price, TextView.class);
            tx_price.setText(context.getString(R.string.yuan_) + goodBean.getGprice());

            ImageView imageView = holder.findView(R.id.img_pic, ImageView.class);

            ImageLoader.loadRoundedImageCached(context, goodBean.getGpic(), imageView, 12);

            LinearLayout lin_dhq = holder.findView(R.id.lin_dhq, LinearLayout.class);

            TextView num = holder.findView(R.id.q_num, TextView.class);

            // The voucher area is hidden when shopmoney is null, empty, the literal text "null" or
            // "0"; any other value is shown in q_num. For example, "5" makes lin_dhq visible with
            // q_num reading 5.
            String shopmoney = goodBean.getShopmoney();
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null")) {
                if (!shopmoney.equals("0")) {
                    lin_dhq.setVisibility(View.VISIBLE);
                    num.setText(shopmoney);
                } else {
                    lin_dhq.setVisibility(View.GONE);
                }
            } else {
                lin_dhq.setVisibility(View.GONE);
            }

            ImageView subtract = holder.findView(R.id.img_subtract, ImageView.class);
            ImageView add = holder.findView(R.id.img_add, ImageView.class);

            TextView tx_num = holder.findView(R.id.tx_num, TextView.class);
            tx_num.setText(String.valueOf(goodBean.getNum()));
            String specs_sel = goodBean.getSpecs_sel();
            if (!TextUtils.isEmpty(specs_sel)) {
                specs.setVisibility(View.VISIBLE);
                specs.setText(context.getString(R.string.specs_sel) + specs_sel);
            } else {
                specs.setVisibility(View.GONE);
            }

            // A non-empty payType overrides the visibility chosen above. "1" hides the voucher
            // area and shows the price, "2" shows the voucher area and hides the price, and any
            // other value shows both, even when shopmoney was "0". A null or empty payType keeps
            // the shopmoney result.
            String payType = goodBean.getPayType();
            if (!TextUtils.isEmpty(payType)) {
                if (payType.equals("1")) {
//                    人民币，抵用券禁用
                    lin_dhq.setVisibility(View.GONE);
                    tx_price.setVisibility(View.VISIBLE);
                } else if (payType.equals("2")) {
//                    金币，人民币禁用
                    lin_dhq.setVisibility(View.VISIBLE);
                    tx_price.setVisibility(View.GONE);
                } else {
                    lin_dhq.setVisibility(View.VISIBLE);
                    tx_price.setVisibility(View.VISIBLE);
                }
            }


            // The tags let one listener instance serve every row. They are set again on each bind,
            // so a recycled button always points at the current row's bean and counter.
            subtract.setTag(R.id.tag_first, goodBean);
            subtract.setTag(R.id.tag_second, tx_num);
            subtract.setOnClickListener(this);

            add.setTag(R.id.tag_first, goodBean);
            add.setTag(R.id.tag_second, tx_num);
            add.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches take the current count from the counter's text rather than from the bean,
        // so the displayed number is the running value. Empty text is skipped, and text that is
        // not an integer makes Integer.valueOf throw NumberFormatException.
        switch (v.getId()) {
            case R.id.img_subtract: {
                SJ_List_Bean.DataBean.GoodBean dataBean = (SJ_List_Bean.DataBean.GoodBean) v.getTag(R.id.tag_first);
                TextView tx_num = (TextView) v.getTag(R.id.tag_second);
                String s = tx_num.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    int num = Integer.valueOf(s);
                    // At 1 the count is not lowered to 0. The text stays "1" and onRemove is
                    // called with 0. Otherwise, for example, 3 becomes 2, is shown, and is passed
                    // to onSubtract.
                    if (num == 1) {
                        if (listener != null)
                            listener.onRemove(dataBean, 0);
                    } else {
                        num = num - 1;
                        tx_num.setText(String.valueOf(num));
                        if (listener != null) {
                            listener.onSubtract(dataBean, num);
                        }
                    }
                }
            }
            break;

            case R.id.img_add: {
                SJ_List_Bean.DataBean.GoodBean dataBean = (SJ_List_Bean.DataBean.GoodBean) v.getTag(R.id.tag_first);
                TextView tx_num = (TextView) v.getTag(R.id.tag_second);
                String s = tx_num.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    int num = Integer.valueOf(s);
                    // There is no upper bound: 4 becomes 5, the text is updated, and 5 is passed
                    // to onAdd.
                    num = num + 1;
                    tx_num.setText(String.valueOf(num));
                    if (listener != null) {
                        listener.onAdd(dataBean, num);
                    }
                }
            }
            break;
        }
    }

    public void setOnChangeListener(OnGoodsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_car_goods_item;
    }

    /**
     * Each callback gets the row's bean and the new count; onRemove is always given 0.
     */
    public interface OnGoodsChangeListener {
        void onAdd(SJ_List_Bean.DataBean.GoodBean dataBean, int num);

        void onSubtract(SJ_List_Bean.DataBean.GoodBean dataBean, int num);

        void onRemove(SJ_List_Bean.DataBean.GoodBean dataBean, int num);
    }


}
