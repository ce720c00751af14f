/*
 * Holds a code and a flat list of entries, each a card number, a time and a memo as strings. msg
 * is read in but has no getter.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of card/rechangelist: the user's card top-ups. */
public class Call_LogBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String card_num;
        private String active_time;
        private String memo;

        public String getCard_num() {
            return card_num;
        }

        public String getActive_time() {
            return active_time;
        }

        public String getMemo() {
            return memo;
        }
    }
}
