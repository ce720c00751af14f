package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.CouponMaterialBean;

/**
 * Receives the CouponMaterialBean item passed to MaterialDispatcher2.notifyChosen.
 */
public interface MaterialListener2 {
    void onChosen(CouponMaterialBean.DataBeanX.DataBean unit);
}
