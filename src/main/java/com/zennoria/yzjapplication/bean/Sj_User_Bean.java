/*
 * Holds a two-level reply in which the outer data object wraps the real list, so callers reach
 * entries through getData().getData(). No field has a setter or constructor, so a value exists
 * only if something sets the private field reflectively, and otherwise reads as null.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of agent/tradeuser: a page of members. */
public class Sj_User_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /** The page. */
    public static class DataBeanX {
        /**
         * Null rather than an empty list when never set, so check it before iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /** A member: id, user name, join time, exchange balance and upgrade permission ("0" off). */
        public static class DataBean {
            private String id;
            private String username;
            private String create_time;
            private String shop_money;
            private String up_agent;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getShop_money() {
                return shop_money;
            }

            public String getUp_agent() {
                return up_agent;
            }
        }
    }
}
