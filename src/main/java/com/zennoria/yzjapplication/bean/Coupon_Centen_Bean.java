/*
 * Keeps the int status code, the message and a list of Coupon_Bean entries. It has getters only,
 * so the values come only from the reply.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Reply of mallcoupon/list (the coupon centre) and mallcoupon/my (the user's coupons): a page of coupons.
 */
public class Coupon_Centen_Bean {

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
