/*
 * Holds commission records as a list of entries, each with an amount, a memo, a paid amount and a
 * creation time, all as Strings.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of call/comorder: commission records of the call line. */
public class Comor_Log {
    /**
     * code and msg have no getters, so only the data list is visible outside this class.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private String memo;
        private String pay_money;
        private String createtime;

        public String getMoney() {
            return money;
        }

        public String getMemo() {
            return memo;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
