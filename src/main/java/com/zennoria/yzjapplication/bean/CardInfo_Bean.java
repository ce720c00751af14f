/*
 * Wraps a flat data list of coupon rows, both classes Serializable; each row holds a trader, an
 * icon, an amount and a creation time, all strings with getters only.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/cardinfo: one page of the user's card coupons.
 */
public class CardInfo_Bean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String trader;
        private String icon;
        private String shop_money;
        private String create_time;

        public String getTrader() {
            return trader;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * shop_money stays text; parse it before any arithmetic.
         */
        public String getShop_money() {
            return shop_money;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
