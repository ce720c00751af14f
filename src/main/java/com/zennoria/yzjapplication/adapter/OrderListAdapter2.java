/*
 * Shows a list of orders. Each row has the order number, the product picture, a store logo drawn
 * inline before the title, the payment, estimate and commission, the creation time and the status.
 * Callers fill the list through setOrders or addOrders, and the list view pulls rows through
 * getCount and getView. Row views are recycled through a ViewHolder kept in each view's tag, so
 * each inflated row looks up its child views by id only once.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.New_OrderBean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before any data arrives; setOrders replaces this reference
     * with the caller's own list.
     */
    private List<New_OrderBean.DataBeanX.DataBean> orders=new ArrayList<>();



    public OrderListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Appends to whatever list is current, which after setOrders is the caller's own list. Neither
     * this nor setOrders notifies the list view, so the rows change only after
     * notifyDataSetChanged is called elsewhere.
     */
    public void addOrders(List<New_OrderBean.DataBeanX.DataBean> orders) {
        this.orders.addAll(orders);
    }

    public void setOrders(List<New_OrderBean.DataBeanX.DataBean> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means there is nothing to recycle, so the row is inflated, every child is
        // looked up once and the holder is stored in the tag. Otherwise the holder is read back
        // from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sj_order_item, null);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.txTitle = (TextView) view.findViewById(R.id.tx_title);
            viewHolder.txMoney = (TextView) view.findViewById(R.id.tx_money);
            viewHolder.txYugu = (TextView) view.findViewById(R.id.tx_yugu);
            viewHolder.txTime = (TextView) view.findViewById(R.id.tx_time);
            viewHolder.txStatus = (TextView) view.findViewById(R.id.tx_status);
            viewHolder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            viewHolder.imgTb = (ImageView) view.findViewById(R.id.img_tb);
            viewHolder.txGetMoney = (TextView) view.findViewById(R.id.tx_get_money);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        New_OrderBean.DataBeanX.DataBean info=orders.get(i);
        if (info!=null) {
            viewHolder.title.setText(context.getString(R.string.order_num) + info.getOrder_sn());
            ImageLoader.loadResizedImage(context, info.getGicon(),viewHolder.imgIcon,300,300);
            // logo_home_taobao is the default. It stays when order_type is empty or matches none
            // of the four string resources, so an unknown type still shows that logo.
            int tb = R.mipmap.logo_home_taobao;
            String origin=info.getOrder_type();
            if (!TextUtils.isEmpty(origin)) {
                if (origin.equals(context.getString(R.string.is_tm))) {
                    tb = R.mipmap.logo_home_tamll;
                } else if (origin.equals(context.getString(R.string.is_tb))) {
                    tb = R.mipmap.logo_home_taobao;
                } else if (origin.equals(context.getString(R.string.jind))) {
                    tb = R.mipmap.logo_home_jd;
                } else if (origin.equals(context.getString(R.string.pindd))) {
                    tb = R.mipmap.logo_home_pindd;
                }
            }
            // There are two leading spaces. The first character is covered by the logo span (range
            // 0 to 1), and the second leaves a gap before the title. The drawable needs bounds
            // before the span can draw it, and here they are set to its minimum size.
            SpannableString spannableString = new SpannableString("  "+info.getGoods_title());
            Drawable drawable= context.getResources().getDrawable(tb);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            CenteredImageSpan centeredImageSpan=new CenteredImageSpan(drawable);
            spannableString.setSpan(centeredImageSpan,0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.txTitle.setText(spannableString);
            viewHolder.txMoney.setText(info.getPay_price());
            viewHolder.txYugu.setText(info.getReckon());
            viewHolder.txGetMoney.setText(info.getCommission());
            viewHolder.txTime.setText(context.getString(R.string.creat_data) + info.getCreate_time());
            viewHolder.txStatus.setText(info.getOrder_status());
            // An sd_status of 1 gives the status label the gray background. Any other value,
            // including 0, gives task_bg. Both branches set a background, so a recycled row always
            // has its old one overwritten.
            if (info.getSd_status() == 1) {
                viewHolder.txStatus.setBackgroundResource(R.drawable.task_gray_bg);
            } else {
                viewHolder.txStatus.setBackgroundResource(R.drawable.task_bg);
            }
        }
        return view;
    }
    public class ViewHolder{
        public TextView title;
        public TextView txTitle;
        public TextView txMoney;
        public TextView txYugu;
        public TextView txTime;
        public TextView txStatus;
        public ImageView imgIcon;
        public ImageView imgTb;
        public TextView txGetMoney;
    }
}
