/*
 * Holds a flat list of card entries directly under the top object, with no wrapper level, so one
 * getData() call reaches the list. Each entry keeps its picture, name, validity time, note,
 * number, password, link, price, order number and status as plain strings. Both classes are
 * Serializable, and the list is kept as given with no copy.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Order_Card_Bean implements Serializable {
    private List<Order_Card_Bean.DataBean> data;

    public List<Order_Card_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<Order_Card_Bean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String goodPic;
        private String goods_name;
        private String effective_time;
        private String goodNote;
        /**
         * Stored, returned and serialized like every other field, with no special handling here.
         */
        private String goods_password;
        private String goods_number;
        private String goods_link;
        /**
         * Text, so any sum over several entries needs parsing first, and null means the value was
         * never set.
         */
        private String price;
        private String order_no;
        /**
         * Compared as text; no set of allowed values is defined here.
         */
        private String status;

        public String getGoodPic() {
            return goodPic;
        }

        public void setGoodPic(String goodPic) {
            this.goodPic = goodPic;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getEffective_time() {
            return effective_time;
        }

        public void setEffective_time(String effective_time) {
            this.effective_time = effective_time;
        }

        public String getGoodNote() {
            return goodNote;
        }

        public void setGoodNote(String goodNote) {
            this.goodNote = goodNote;
        }

        public String getGoods_password() {
            return goods_password;
        }

        public void setGoods_password(String goods_password) {
            this.goods_password = goods_password;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getGoods_link() {
            return goods_link;
        }

        public void setGoods_link(String goods_link) {
            this.goods_link = goods_link;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
