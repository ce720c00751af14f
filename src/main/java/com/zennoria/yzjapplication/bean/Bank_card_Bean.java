/*
 * Holds a list of product rows; only DataBean is Serializable, so a single product can be passed
 * on while the outer reply cannot.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** A page of credit-card products (creditcard/cardlist). */
public class Bank_card_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String prodId;
        private String img;
        private String title;
        /**
         * total_com, profit and fee stay strings, so any arithmetic needs parsing first.
         */
        private String total_com;
        private String profit;
        private String fee;
        private String desc;

        public String getProdId() {
            return prodId;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal_com() {
            return total_com;
        }

        public String getProfit() {
            return profit;
        }

        public String getFee() {
            return fee;
        }

        public String getDesc() {
            return desc;
        }
    }
}
