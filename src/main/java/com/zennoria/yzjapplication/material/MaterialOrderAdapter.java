/*
 * Binds each material order in the list to one mater_order row. The row shows the order number,
 * counts, prices, the first goods picture and cleaned-up spec text, plus a status area that
 * depends on pay_status and order_status. The two status TextViews carry the bound bean as their
 * tag and share this adapter as their click listener. onClick reads the tag back and passes the
 * bean to the OrderActionListener set through setListener, if one is set. setItems swaps the list
 * reference and appendItems grows whatever list is held at that moment.
 */
package com.zennoria.yzjapplication.material;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Material_Order_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class MaterialOrderAdapter extends BaseListAdapter<Material_Order_Bean.DataBean> implements View.OnClickListener {
    /**
     * Null until setListener is called; while null, taps on the status views do nothing.
     */
    private OrderActionListener listener;

    public void setItems(List<Material_Order_Bean.DataBean> items) {
        // Keeps the caller's list object itself, not a copy, so later changes the caller makes to
        // that list show up in the adapter.
        this.items = items;
    }

    public void appendItems(List<Material_Order_Bean.DataBean> items) {
        // Adds into the currently held list, so that list must be non-null and accept addAll (a
        // fixed-size list would throw).
        this.items.addAll(items);
    }

    public MaterialOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Material_Order_Bean.DataBean bean = items.get(position);
        // A null entry skips all binding, so this method sets nothing on that row.
        if (bean != null) {
            holder.findView(R.id.tx_order_sn, TextView.class)
                    .setText(bean.getOrder_sn());

            // Uses goods_num, while the num_all line below uses order_num; for goods_num 3 this
            // shows "共3件".
            holder.findView(R.id.goods_all_num, TextView.class)
                    .setText("共" + bean.getGoods_num() + "件");

            holder.findView(R.id.goods_all_price, TextView.class)
                    .setText(context.getString(R.string.yuan_) + bean.getAll_price());

            TextView orderStatus = holder.findView(R.id.tx_order_status, TextView.class);
            TextView orderDo = holder.findView(R.id.tx_order_do, TextView.class);
            TextView tx_status = holder.findView(R.id.tx_status, TextView.class);

            ImageView imageView = holder.findView(R.id.img_pic, ImageView.class);
            List<String> pics = bean.getGoods_pic();//图片url
            // Only the first URL is loaded; a null or empty picture list leaves the ImageView
            // untouched.
            if (pics != null && pics.size() > 0) {
                ImageLoader.loadRoundedImageCached(context, pics.get(0), imageView, 12);
            }
            String title = bean.getGoods_title();
            holder.findView(R.id.name, TextView.class)
                    .setText(title);

            String goods_arr = bean.getGoods_arr();
            // Strips every brace from the spec text, so "{a:b}" becomes "a:b"; empty or null text
            // leaves tx_arr unchanged.
            if (!TextUtils.isEmpty(goods_arr)) {
                if (goods_arr.contains("{")) {
                    goods_arr = goods_arr.replace("{", "");
                }
                if (goods_arr.contains("}")) {
                    goods_arr = goods_arr.replace("}", "");
                }
                holder.findView(R.id.tx_arr, TextView.class)
                        .setText(goods_arr);
            }

            holder.findView(R.id.price, TextView.class)
                    .setText(bean.getCash_price());
            holder.findView(R.id.num, TextView.class)
                    .setText("x" + bean.getOrder_num());

            holder.findView(R.id.num_all, TextView.class)
                    .setText("共" + bean.getOrder_num() + "件");

            holder.findView(R.id.price_all, TextView.class)
                    .setText(context.getString(R.string.yuan_) + bean.getAll_price());

            String pay_status = bean.getPay_status();
            String order_status = bean.getOrder_status();
            // An empty pay_status changes none of the three status views. pay_status "1" handles
            // order_status 1 to 5, and any other order_status leaves them as they were. Any other
            // pay_status shows either the cancelled state (order_status "5") or the unpaid state.
            if (!TextUtils.isEmpty(pay_status)) {
                if (pay_status.equals("1")) {
                    if (!TextUtils.isEmpty(order_status)) {
                        if (order_status.equals("1")) {
                            orderStatus.setVisibility(View.GONE);
                            orderDo.setVisibility(View.VISIBLE);
                            orderDo.setEnabled(true);
                            orderDo.setText(context.getString(R.string.rel_order));
                            tx_status.setText(context.getString(R.string.dh_2));
                        } else if (order_status.equals("2") || order_status.equals("3")) {
                            orderStatus.setVisibility(View.VISIBLE);
                            orderStatus.setText(context.getString(R.string.pay_order_sh));
                            orderStatus.setTextColor(context.getResources().getColor(R.color.red3));
                            orderDo.setVisibility(View.VISIBLE);
                            orderDo.setEnabled(true);
                            orderDo.setText(context.getString(R.string.wel_order));
                            tx_status.setText(context.getString(R.string.dh_3));
                        } else if (order_status.equals("4")) {
                            orderStatus.setVisibility(View.GONE);
                            orderDo.setVisibility(View.VISIBLE);
                            orderDo.setEnabled(true);
                            orderDo.setText(context.getString(R.string.wel_order));
                            tx_status.setText(context.getString(R.string.dh_4));
                        } else if (order_status.equals("5")) {//取消
                            orderStatus.setVisibility(View.GONE);
                            orderDo.setVisibility(View.VISIBLE);
                            orderDo.setText(context.getString(R.string.shop_order_cancle));
                            // In the cancelled state the action view stays visible but disabled,
                            // so its click listener set below does not fire.
                            orderDo.setEnabled(false);
                            tx_status.setText(context.getString(R.string.shop_order_cancle));
                        }
                    }
                } else {
                    // The literal-first equals also covers a null order_status, which falls into
                    // the unpaid branch below.
                    if ("5".equals(order_status)) {//取消
                        orderStatus.setVisibility(View.GONE);
                        orderDo.setVisibility(View.VISIBLE);
                        orderDo.setText(context.getString(R.string.shop_order_cancle));
                        orderDo.setEnabled(false);
                        tx_status.setText(context.getString(R.string.shop_order_cancle));
                    } else {
                        tx_status.setText(context.getString(R.string.pay_2));
                        orderStatus.setVisibility(View.VISIBLE);
                        orderStatus.setText(context.getString(R.string.pay_order_m));
                        orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                        orderDo.setVisibility(View.VISIBLE);
                        orderDo.setEnabled(true);
                        orderDo.setText(context.getString(R.string.rel_order));
                    }
                }
            }
            // Tags are reset on every bind so a reused row reports the bean it now shows, not an
            // earlier one.
            orderStatus.setTag(bean);
            orderDo.setTag(bean);
            orderStatus.setOnClickListener(this);
            orderDo.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The view id decides which listener method gets the bean. The tag cast relies on bindView
        // having stored a DataBean on both views.
        switch (view.getId()) {
            case R.id.tx_order_status:
                Material_Order_Bean.DataBean tag1 = (Material_Order_Bean.DataBean) view.getTag();
                if (listener != null) {
                    listener.onStatusClick(tag1);
                }
                break;
            case R.id.tx_order_do:
                Material_Order_Bean.DataBean tag = (Material_Order_Bean.DataBean) view.getTag();
                if (listener != null) {
                    listener.onPrimaryAction(tag);
                }
                break;
            default:
                break;
        }
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every row uses the same layout, whatever the view type.
        return R.layout.mater_order;
    }

    /**
     * Callbacks for the two tappable status views, each receiving the order bound to that row.
     */
    public interface OrderActionListener {
        void onStatusClick(Material_Order_Bean.DataBean order);

        void onPrimaryAction(Material_Order_Bean.DataBean order);
    }
}
