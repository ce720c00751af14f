/*
 * Holds a list of order entries under data. Each entry gives ids, counts, pay and order status,
 * prices, the goods title and pictures, and a goods_arr string. All fields except goods_pic are
 * strings, and their setters store values unchecked. An entry can therefore be built by hand or
 * filled from a reply, and it can be written out with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Material_Order_Bean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String order_sn;
        /**
         * goods_num and order_num are separate strings; neither is derived from the other here,
         * and both need parsing before use as counts.
         */
        private String goods_num;
        private String order_num;
        /**
         * The statuses are raw strings. Branch on them with equals rather than ==, which compares
         * references and can miss an equal value.
         */
        private String pay_status;
        private String order_status;
        private String pay_content;
        /**
         * No code here relates all_price to cash_price. Parse each before arithmetic, since as
         * text "10" sorts before "9".
         */
        private String all_price;
        private String cash_price;
        private String goods_title;
        private List<String> goods_pic;
        /**
         * goods_arr is a single string here, unlike the goods_attr list in Material_Bean.
         */
        private String goods_arr;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getPay_content() {
            return pay_content;
        }

        public void setPay_content(String pay_content) {
            this.pay_content = pay_content;
        }

        public String getAll_price() {
            return all_price;
        }

        public void setAll_price(String all_price) {
            this.all_price = all_price;
        }

        public String getCash_price() {
            return cash_price;
        }

        public void setCash_price(String cash_price) {
            this.cash_price = cash_price;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public List<String> getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_pic(List<String> goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getGoods_arr() {
            return goods_arr;
        }

        public void setGoods_arr(String goods_arr) {
            this.goods_arr = goods_arr;
        }
    }
}
