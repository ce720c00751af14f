/*
 * Lists coupons with amount, title, validity range and condition text, each with a button that
 * reports its coupon. When a coupon id is passed in, the matching coupon's button is disabled with
 * the exp_get_no_bg background and every other one is enabled with coupon_sel_bg. The button click
 * goes to the listener set by setOnCouponClickListener, if any.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Coupon_Bean;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<Coupon_Bean>{
    private String selectedId;//传入的优惠券id，如果不为空，修改字样为已使用
    private CouponClickListener clickListener;

    public CouponAdapter(Context context, List<Coupon_Bean> dataList,String selectedId){
        this.context = context;
        this.items = dataList;
        this.selectedId = selectedId;
    }
    @Override
    public int getLayoutId(int position){
        return R.layout.my_coupon_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position){
        final Coupon_Bean bean = items.get(position);
        if (bean!=null){
            holder.findView(R.id.quan_num, TextView.class).setText(bean.getPrice());//金额
            holder.findView(R.id.title, TextView.class).setText(bean.getTitle());
            // The validity line is built as date_to_l + start + to + end, so its wording comes
            // entirely from those two string resources.
            holder.findView(R.id.time, TextView.class).setText(context.getString(R.string.date_to_l)+bean.getStart()+context.getString(R.string.to)+bean.getEnd());//时间
            holder.findView(R.id.require, TextView.class).setText(bean.getCond_full_text());//描述

            final TextView txBut = holder.findView(R.id.tx_but,TextView.class);
            // The button's enabled state and background are only changed when selectedId is
            // non-empty; otherwise this method leaves them as they are.
            if (!TextUtils.isEmpty(selectedId)){
                if (selectedId.equals(bean.getId())){
                    //已使用
                    txBut.setEnabled(false);
                    txBut.setBackgroundResource(R.drawable.exp_get_no_bg);
                }else{
                    //未使用
                    txBut.setEnabled(true);
                    txBut.setBackgroundResource(R.drawable.coupon_sel_bg);
                }
            }
            // A disabled view does not deliver taps, so this listener fires only for coupons whose
            // button is enabled.
            txBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener!=null){
                        clickListener.onCouponClick(bean);
                    }
                }
            });
        }

    }


    /**
     * Receives the bean of the row whose button was tapped. The listener field is read at click
     * time, so it can be set after the list is shown.
     */
    public interface CouponClickListener{
        void onCouponClick(Coupon_Bean bean);
    }

    public void setOnCouponClickListener(CouponClickListener listener){
        this.clickListener = listener;
    }



}
