/*
 * A list of entries with a logo, a title and a discount text, read through getters only and not
 * Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * The merchant's discount for each member level (trader/discount).
 */
public class Vip_Discount_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String title;
        /**
         * Text rather than a number, so parse it before applying it to a price, and handle null.
         */
        private String discount;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
