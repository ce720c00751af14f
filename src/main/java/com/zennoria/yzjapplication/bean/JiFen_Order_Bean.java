/*
 * Wraps a page of order records two levels deep: the outer data is one DataBeanX, and its own data
 * is the list of DataBean records. Each record keeps every value as a string, score and statuses
 * included, with its pictures as a list of strings. Every level is Serializable, so the whole tree
 * can go through Java serialization. No serialVersionUID is declared, so the JVM derives one from
 * the class shape, and adding or renaming a field makes earlier serialized copies unreadable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class JiFen_Order_Bean implements Serializable {
    private DataBeanX data;

    /**
     * Returns the wrapper, not the list. Reach the records with getData().getData(), and check
     * each step for null, since neither level is set by default.
     */
    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String order_sn;
            private String short_title;
            private String score;
            private String username;
            private String create_at;
            private String order_status;
            private String shipping_status;
            private String goods_attr;
            /**
             * Null, not empty, when never set. getGoods_pic returns this same list, so changes to
             * it change the record.
             */
            private List<String> goods_pic;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getShort_title() {
                return short_title;
            }

            public void setShort_title(String short_title) {
                this.short_title = short_title;
            }

            /**
             * Returns the score as stored, unparsed. A caller doing arithmetic must parse it and
             * handle a null or non-numeric value.
             */
            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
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

            public String getShipping_status() {
                return shipping_status;
            }

            public void setShipping_status(String shipping_status) {
                this.shipping_status = shipping_status;
            }

            public String getGoods_attr() {
                return goods_attr;
            }

            public void setGoods_attr(String goods_attr) {
                this.goods_attr = goods_attr;
            }

            public List<String> getGoods_pic() {
                return goods_pic;
            }

            public void setGoods_pic(List<String> goods_pic) {
                this.goods_pic = goods_pic;
            }
        }
    }
}
