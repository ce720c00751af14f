/*
 * Exposes a list of entries, each six read-only Strings with no setters, so values exist only when
 * set reflectively.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of discover/hottrader: recommended merchants near the user.
 */
public class TJ_Trader_Bean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String logo;
        private String shot;
        /**
         * A String, so sorting entries by it needs parsing first; compared as text, "10" sorts
         * before "9".
         */
        private String distance;
        private String phone;
        /**
         * Kept as a String like the order field of Trader_ListBean.DataBean, so comparisons need
         * equals.
         */
        private String order;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getShot() {
            return shot;
        }

        public String getDistance() {
            return distance;
        }

        public String getPhone() {
            return phone;
        }

        public String getOrder() {
            return order;
        }
    }
}
