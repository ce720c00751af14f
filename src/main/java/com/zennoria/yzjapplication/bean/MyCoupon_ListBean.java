/*
 * Exposes code, msg and a list of Coupon_Bean through getters only. code reads 0 and data reads
 * null when the reply left them out.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Reply of mallcoupon/order: the user's coupons that the goods of an order may use.
 */
public class MyCoupon_ListBean {

    private int code;
    private String msg;
    private List<Coupon_Bean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Coupon_Bean> getData() {
        return data;
    }
}
