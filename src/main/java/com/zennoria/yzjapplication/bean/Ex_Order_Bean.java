/*
 * Holds a list of orders behind two data levels. The root's DataBeanX wraps the List of DataBean,
 * so callers reach an order with getData().getData().get(i). Each order keeps its serial number,
 * titles, attributes, score, price, creation time, pictures and four separate status strings.
 * Every class implements Serializable so the whole graph can be written out together, and any link
 * left unset reads null.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is computed from the class shape. Changing members here
 * or in a nested class makes earlier serialized copies fail to load.
 */
public class Ex_Order_Bean implements Serializable {
    private Ex_Order_Bean.DataBeanX data;

    public Ex_Order_Bean.DataBeanX getData() {
        return data;
    }

    public void setData(Ex_Order_Bean.DataBeanX data) {
        this.data = data;
    }

    /**
     * Sits between the root and the order list; removing it would break every getData().getData()
     * chain that reaches an order.
     */
    public static class DataBeanX implements Serializable {
        private List<Ex_Order_Bean.DataBeanX.DataBean> data;

        public List<Ex_Order_Bean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Ex_Order_Bean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String order_sn;
            private String pay_content;
            private String short_title;
            private String goods_attr;
            /**
             * score and money_price are text, so totals need parsing. "1.50" and "2" give 3.5 only
             * after Double.parseDouble, while string + would concatenate them to "1.502".
             */
            private String score;
            private String money_price;
            private String create_at;
            /**
             * goods_pic may be null or empty. Code showing the first picture must check it before
             * get(0), which otherwise throws IndexOutOfBoundsException.
             */
            private List<String> goods_pic;
            /**
             * The four status values are independent strings. This class enforces no combination
             * of them, so display logic must decide which one takes precedence.
             */
            private String order_status;
            private String shipping_status;
            private String pay_status;
            private String service_status;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getPay_content() {
                return pay_content;
            }

            public void setPay_content(String pay_content) {
                this.pay_content = pay_content;
            }

            public String getShort_title() {
                return short_title;
            }

            public void setShort_title(String short_title) {
                this.short_title = short_title;
            }

            public String getGoods_attr() {
                return goods_attr;
            }

            public void setGoods_attr(String goods_attr) {
                this.goods_attr = goods_attr;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getMoney_price() {
                return money_price;
            }

            public void setMoney_price(String money_price) {
                this.money_price = money_price;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public List<String> getGoods_pic() {
                return goods_pic;
            }

            public void setGoods_pic(List<String> goods_pic) {
                this.goods_pic = goods_pic;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public String getShipping_status() {
                return shipping_status;
            }

            public void setShipping_status(String shipping_status) {
                this.shipping_status = shipping_status;
            }

            public String getPay_status() {
                return pay_status;
            }

            public void setPay_status(String pay_status) {
                this.pay_status = pay_status;
            }

            public String getService_status() {
                return service_status;
            }

            public void setService_status(String service_status) {
                this.service_status = service_status;
            }
        }
    }
}
