/*
 * Holds a list of orders, each with id, title, totalPrice, totalNum, a list of good_pic strings,
 * create_at and order_status. A reader takes getData() and walks the rows. Both the list and each
 * row's fields are null until set.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SJ_Order_StatusBean implements Serializable {
    private List<SJ_Order_StatusBean.DataBean> data;

    public List<SJ_Order_StatusBean.DataBean> getData() {
        return data;
    }

    public void setData(List<SJ_Order_StatusBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        /**
         * totalPrice and totalNum are strings, so parse them before any sum or comparison, and
         * expect null when the key is missing.
         */
        private String totalPrice;
        private String totalNum;
        /**
         * Holds one string per picture and may be empty or null, so a view showing the first
         * picture must check the size first.
         */
        private List<String> good_pic;
        private String create_at;
        /**
         * order_status is text, so comparing it needs equals rather than ==.
         */
        private String order_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public List<String> getGood_pic() {
            return good_pic;
        }

        public void setGood_pic(List<String> good_pic) {
            this.good_pic = good_pic;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }
    }
}
