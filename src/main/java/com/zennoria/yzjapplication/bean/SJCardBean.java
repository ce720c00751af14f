/*
 * Holds a page of cards as a flat list of DataBean with getters only, so values arrive
 * reflectively, and a missing list or field reads as null.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of card/alist: a page of the agent's recharge cards. */
public class SJCardBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A card: number, batch, user phone, memo, limit and activation time, status code and its text. */
    public static class DataBean {
        /**
         * id is a string, so comparing two ids needs equals, not ==, which tests reference
         * identity.
         */
        private String id;
        private String card_num;
        private String batch_num;
        private String user_phone;
        private String memo;
        /**
         * limite_time and active_time are kept as raw text, so ordering cards by date means
         * parsing them first.
         */
        private String limite_time;
        private String active_time;
        /**
         * status is a string too, so a check compares against "1" rather than 1; with a null
         * status, "1".equals(status) returns false instead of throwing.
         */
        private String status;
        private String c_status;

        public String getId() {
            return id;
        }

        public String getCard_num() {
            return card_num;
        }

        public String getBatch_num() {
            return batch_num;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getMemo() {
            return memo;
        }

        public String getLimite_time() {
            return limite_time;
        }

        public String getActive_time() {
            return active_time;
        }

        public String getStatus() {
            return status;
        }

        public String getC_status() {
            return c_status;
        }
    }
}
