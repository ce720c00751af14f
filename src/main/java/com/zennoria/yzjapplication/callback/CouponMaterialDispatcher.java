/*
 * Passes a coupon material row's share click, with its item, to the one listener stored by
 * setCallback.
 */
package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.CouponMaterialBean;

/**
 * Static relay for one CouponMaterialListener; setCallback replaces the previous one.
 */
public class CouponMaterialDispatcher {
    /**
     * Shared by every caller. Registering a new listener silently drops the previous one, and null
     * clears it.
     */
    private static CouponMaterialListener callback;

    /**
     * Throws NullPointerException when no listener is set.
     */
    public static void notifyShareClicked(CouponMaterialBean.DataBeanX.DataBean item) {
        callback.onShareClicked(item);
    }

    public static void setCallback(CouponMaterialListener l) {
        callback = l;
    }
}
