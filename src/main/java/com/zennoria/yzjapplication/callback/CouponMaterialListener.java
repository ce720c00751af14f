/*
 * Has a single method, so a lambda item -> ... can implement it.
 */
package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.CouponMaterialBean;

/**
 * Receives the share click of a coupon material row, with its CouponMaterialBean item.
 */
public interface CouponMaterialListener {
    void onShareClicked(CouponMaterialBean.DataBeanX.DataBean item);
}
