/*
 * Describes one prize good through the nested DataBean, which holds picture, title, price, status
 * and probability as strings with getters and setters. The outer class keeps no state of its own.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Prize_Goods_bean implements Serializable {

    public static class DataBean implements Serializable {
        private String pic;
        private String title;
        private String price;
        private String status;
        /**
         * Kept as text, so a caller using it as a number must parse it, and Double.parseDouble
         * throws on null or non-numeric input.
         */
        private String probability;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getProbability() {
            return probability;
        }

        public void setProbability(String probability) {
            this.probability = probability;
        }
    }
}
