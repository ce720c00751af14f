/*
 * Shows coupon records in a list view. setCoupons replaces the backing list and addCoupons appends
 * a further page to it, while getCount, getItem and getView all read that same list. getView
 * inflates coupon_item only when no row is recycled, keeps the row's three text views in a holder
 * attached as its tag, and fills in the number, the price and a time chosen by the coupon's
 * status. Neither setter notifies the list view, so callers must refresh it after changing the
 * data.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CouponListBean;

import java.util.ArrayList;
import java.util.List;

//优惠券记录的adapter
public class CouponAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private List<CouponListBean.DataBeanX.DataBean> coupons = new ArrayList<>();

    public CouponAdapter(Context context){
        this.context = context;
    }

    public void setCoupons(List<CouponListBean.DataBeanX.DataBean> coupons) {
        // Keeps the caller's list by reference, so a later addCoupons appends into that same list
        // object.
        this.coupons = coupons;
    }

    public void addCoupons(List<CouponListBean.DataBeanX.DataBean> coupons){
        this.coupons.addAll(coupons);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder couponViewHolder;
        // Only a fresh row inflates and looks up its views; a recycled row gets its holder back
        // from the tag set below.
        if(convertView == null){
            couponViewHolder = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item,null);
            couponViewHolder.couponNum = (TextView) convertView.findViewById(R.id.tx_coupon_num);
            couponViewHolder.price = (TextView) convertView.findViewById(R.id.tx_coupon_price);
            couponViewHolder.time = (TextView) convertView.findViewById(R.id.tx_coupon_time);
            convertView.setTag(couponViewHolder);
        }else{
            couponViewHolder = (CouponViewHolder) convertView.getTag();
        }
        CouponListBean.DataBeanX.DataBean couponData = coupons.get(position);
        if(couponData!=null){
            couponViewHolder.couponNum.setText(couponData.getCoupon_sn());
            // The price is the yuan string resource with the raw price appended after it.
            couponViewHolder.price.setText(context.getResources().getString(R.string.yuan_)+couponData.getPrice());
            // Status "1" shows the end time; any other status shows the update time.
            if(couponData.getStatus().equals("1")){
                couponViewHolder.time.setText(couponData.getEnd());
            }else {
                couponViewHolder.time.setText(couponData.getUpdate_at());
            }
        }
        return convertView;
    }

    public class CouponViewHolder{
        public TextView couponNum;
        public TextView price;
        public TextView time;
    }
}
