/*
 * Exposes a list of entries made of twelve read-only Strings, covering ids, text, picture, two
 * price strings, sales, distance and two trader fields. No setter or constructor assigns anything,
 * so every value is null unless set reflectively, and numeric-looking fields such as pro_price,
 * dis_price, total_sales_num and distance need parsing before arithmetic or sorting.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of discover/hotproduct: one page of recommended goods of nearby merchants.
 */
public class TJ_Goods_Bean implements Serializable {
    /**
     * Null when never set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String pro_id;
        private String pro_cid;
        private String pro_title;
        private String pro_des;
        private String pro_pic;
        /**
         * pro_price and dis_price are separate Strings; nothing here derives one from the other or
         * checks that dis_price is lower.
         */
        private String pro_price;
        private String dis_price;
        private String dis_title;
        private String total_sales_num;
        private String distance;
        private String trader_phone;
        private String trader_order;

        public String getPro_id() {
            return pro_id;
        }

        public String getPro_cid() {
            return pro_cid;
        }

        public String getPro_title() {
            return pro_title;
        }

        public String getPro_des() {
            return pro_des;
        }

        public String getPro_pic() {
            return pro_pic;
        }

        public String getPro_price() {
            return pro_price;
        }

        public String getDis_price() {
            return dis_price;
        }

        public String getDis_title() {
            return dis_title;
        }

        public String getTotal_sales_num() {
            return total_sales_num;
        }

        public String getDistance() {
            return distance;
        }

        public String getTrader_phone() {
            return trader_phone;
        }

        public String getTrader_order() {
            return trader_order;
        }
    }
}
