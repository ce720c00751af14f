/*
 * Carries a status code, a message and a list of fuel orders. Each order has a station, fuel
 * grade, gun number, payment amount and time. It is read-only, with fields filled by reflection or
 * deserialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** A page of the user's fuel orders (oil/order). */
public class Gas_Order implements Serializable {
    /**
     * code defaults to 0 when unset, so a missing value cannot be told apart from a real 0.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String gasName;
        private String oilNo;
        private int gunNo;
        /**
         * amountPay is text, so orders can only be summed after parsing: "12.5" and "7.5" give
         * 20.0 numerically.
         */
        private String amountPay;
        private String orderTime;

        public String getId() {
            return id;
        }

        public String getGasName() {
            return gasName;
        }

        public String getOilNo() {
            return oilNo;
        }

        public int getGunNo() {
            return gunNo;
        }

        public String getAmountPay() {
            return amountPay;
        }

        public String getOrderTime() {
            return orderTime;
        }
    }
}
