/*
 * Lists package purchases, each DataBean holding the paid amount, creation time and memo as
 * strings. Only data has a getter, so code and msg are not readable from outside.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of call/apayorder: the call-line package purchases. */
public class Recharge_Log {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text, not a number, so parse it before adding up totals.
         */
        private String pay_money;
        private String createtime;
        private String memo;

        public String getPay_money() {
            return pay_money;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getMemo() {
            return memo;
        }
    }
}
