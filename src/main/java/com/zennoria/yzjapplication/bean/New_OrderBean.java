/*
 * Holds one page of order results. A top object wraps a summary made of a payment count, a payment
 * amount and a record total, plus a list of orders. Every money and count value, those three
 * totals included, is text, so arithmetic or sorting needs parsing first; only sd_status in each
 * order is an int. Data is read downward through getData twice, and any level may be null when
 * absent. All levels are Serializable so the bean can be written out as one graph.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class New_OrderBean implements Serializable {
    private New_OrderBean.DataBeanX data;

    public New_OrderBean.DataBeanX getData() {
        return data;
    }

    public void setData(New_OrderBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * pay_num and pay_money are summary values for the whole result, held apart from the list;
         * nothing here derives them from the entries, so they may not match a sum over data.
         */
        private String pay_num;
        private String pay_money;
        /**
         * Held as text, so comparing it with a count such as data.size() needs parsing first, and
         * Integer.parseInt throws on null or non-numeric text.
         */
        private String total_rec;
        /**
         * The same list object is stored and returned with no copy.
         */
        private List<New_OrderBean.DataBeanX.DataBean> data;

        public String getPay_num() {
            return pay_num;
        }

        public void setPay_num(String pay_num) {
            this.pay_num = pay_num;
        }

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getTotal_rec() {
            return total_rec;
        }

        public void setTotal_rec(String total_rec) {
            this.total_rec = total_rec;
        }

        public List<New_OrderBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<New_OrderBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String order_sn;
            private String gicon;
            private String order_type;
            private String goods_title;
            private String pay_price;
            private String xiaog_yg;
            private String create_time;
            private String order_status;
            /**
             * The only int field in an order; it reads 0 when never set, so 0 also covers the
             * absent case.
             */
            private int sd_status;
            private String level_text;
            /**
             * reckon and commission are both strings, and no relation between them or with
             * pay_price is enforced here.
             */
            private String reckon;
            private String commission;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getGicon() {
                return gicon;
            }

            public void setGicon(String gicon) {
                this.gicon = gicon;
            }

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public void setGoods_title(String goods_title) {
                this.goods_title = goods_title;
            }

            public String getPay_price() {
                return pay_price;
            }

            public void setPay_price(String pay_price) {
                this.pay_price = pay_price;
            }

            public String getXiaog_yg() {
                return xiaog_yg;
            }

            public void setXiaog_yg(String xiaog_yg) {
                this.xiaog_yg = xiaog_yg;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public int getSd_status() {
                return sd_status;
            }

            public void setSd_status(int sd_status) {
                this.sd_status = sd_status;
            }

            public String getLevel_text() {
                return level_text;
            }

            public void setLevel_text(String level_text) {
                this.level_text = level_text;
            }

            public String getReckon() {
                return reckon;
            }

            public void setReckon(String reckon) {
                this.reckon = reckon;
            }

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }
        }
    }
}
