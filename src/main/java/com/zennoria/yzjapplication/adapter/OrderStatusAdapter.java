/*
 * Lists orders with a title, total price, item count, a single-row strip of product pictures, a
 * date and a status label, and passes taps on a row's status area to an OnStatusClickListener.
 * Data comes from setData or addData. bindView fills each recycled row and calls bindGridPics,
 * which sizes a GridView so all pictures fit in one row. The scale given at construction turns the
 * fixed widths used there into pixels.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_Order_StatusBean;

import java.util.List;

public class OrderStatusAdapter extends BaseListAdapter<SJ_Order_StatusBean.DataBean> {
    private OnStatusClickListener listener;
    /**
     * Multiplier for the 84 and 80 widths in bindGridPics; the 16 spacing is not scaled.
     */
    private float scale;

    public OrderStatusAdapter(Context context,float scale) {
        this.context = context;
        this.scale=scale;
    }
    public void setData(List<SJ_Order_StatusBean.DataBean> items) {
        this.items = items;
    }

    /**
     * Appends into the list that setData stored, so that caller-owned list grows too. No notify is
     * sent here.
     */
    public void addData(List<SJ_Order_StatusBean.DataBean> items2) {
        this.items.addAll(items2);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_order_status_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_Order_StatusBean.DataBean data = items.get(position);
        if (data != null) {
            holder.findView(R.id.name, TextView.class).setText(data.getTitle());
            holder.findView(R.id.tx_price, TextView.class).setText(data.getTotalPrice());
            holder.findView(R.id.tx_num, TextView.class).setText(String.format(context.getString(R.string.goods_num), data.getTotalNum()));
            GridView gv_head = holder.findView(R.id.grid_host, GridView.class);
            List<String> heads = data.getGood_pic();
            // When there are no pictures, the grid's adapter is cleared so a recycled row shows
            // no images.
            if (heads != null && heads.size() > 0) {
                bindGridPics(context, heads, gv_head);
            } else {
                gv_head.setAdapter(null);
            }
            holder.findView(R.id.date, TextView.class).setText(data.getCreate_at());
            //是否点击
            TextView textView = holder.findView(R.id.tx_status, TextView.class);
            RelativeLayout rel_sel = holder.findView(R.id.rel_sel, RelativeLayout.class);
            // The click handler reads the bean back from this tag rather than capturing data.
            rel_sel.setTag(data);
            String orderStatus = data.getOrder_status();
            // Status codes 0 and 1 (not ordered, ordered) show black text and keep the area
            // clickable. Codes 2 and 3 (cancelled, completed) show gray text and disable the area.
            // An empty code or any other value changes none of the three, so the row keeps
            // whatever its recycled view last showed.
            if (!TextUtils.isEmpty(orderStatus)) {
                switch (orderStatus) {
                    case "0":
                        textView.setText("未下单");
                        textView.setTextColor(context.getResources().getColor(R.color.black));
                        rel_sel.setEnabled(true);
                        break;
                    case "1":
                        textView.setText("已下单");
                        textView.setTextColor(context.getResources().getColor(R.color.black));
                        rel_sel.setEnabled(true);
                        break;
                    case "2":
                        textView.setText("已取消");
                        textView.setTextColor(context.getResources().getColor(R.color.gray_new_del));
                        rel_sel.setEnabled(false);
                        break;
                    case "3":
                        textView.setText("已完成");
                        textView.setTextColor(context.getResources().getColor(R.color.gray_new_del));
                        rel_sel.setEnabled(false);
                        break;
                }
            }
            // A new listener is set on every bind. It fires only while the area is enabled and a
            // listener has been registered through setListener.
            rel_sel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SJ_Order_StatusBean.DataBean bean=(SJ_Order_StatusBean.DataBean)v.getTag();
                    if (bean!=null) {
                        if (listener != null) {
                            listener.onStatusClick(bean);
                        }
                    }
                }
            });
        }
    }

    public void setListener(OnStatusClickListener listener) {
        this.listener = listener;
    }

    /**
     * 三大变量
     * 第一：item宽度
     * 第二：item数量
     * 第三：间隔距离
     * 计算GridView宽度
     */
    private void bindGridPics(Context context, List<String> heads, GridView gv_head) {
        int size = heads.size();
        // For 3 pictures at scale 2.0, the grid is 84*3*2 = 504 px wide and each column is 80*2 =
        // 160 px, with a fixed 16 px gap. The int casts drop any fractions.
        int length = (int) (84 * size*scale);//84为item实际宽度，size为item数量 1
        int itemWidth = (int) (80*scale);
        int vgap = 16*1;//间隔距离 1
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                length, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_head.setLayoutParams(params);
        gv_head.setColumnWidth(itemWidth);
        gv_head.setHorizontalSpacing(vgap);
        // NO_STRETCH keeps every column at itemWidth, and setting the column count to the picture
        // count puts all pictures in a single row.
        gv_head.setStretchMode(GridView.NO_STRETCH);
        gv_head.setNumColumns(size);
        PicListAdapter adapter = new PicListAdapter(context, heads);
        gv_head.setAdapter(adapter);
    }

    public interface OnStatusClickListener {
        void onStatusClick(SJ_Order_StatusBean.DataBean bean);
    }
}
