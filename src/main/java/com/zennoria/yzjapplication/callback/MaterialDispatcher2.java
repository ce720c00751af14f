package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.CouponMaterialBean;

/**
 * Static relay for one MaterialListener2; setCallback replaces the previous one.
 */
public class MaterialDispatcher2 {
    private static MaterialListener2 callback;

    /**
     * Throws NullPointerException when no listener is set.
     */
    public static void notifyChosen(CouponMaterialBean.DataBeanX.DataBean item) {
        callback.onChosen(item);
    }

    public static void setCallback(MaterialListener2 l) {
        callback = l;
    }
}
