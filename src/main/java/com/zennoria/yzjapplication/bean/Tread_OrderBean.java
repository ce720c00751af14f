/*
 * Models a reply in which data wraps another object whose data is the order list, so orders are
 * reached through getData().getData(), and each order carries its own list of goods lines. Orders
 * keep every amount, status and time as a String, and each goods line keeps title, picture, price
 * and pro_number as Strings plus a specs value typed only as Object. All levels have setters and
 * implement Serializable, so an order with its goods can be serialized as one object, provided
 * whatever specs holds is serializable too.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Tread_OrderBean implements Serializable {
    /**
     * Null until set; DataBeanX.data may be null as well, so both need checking before iteration.
     */
    private Tread_OrderBean.DataBeanX data;

    public Tread_OrderBean.DataBeanX getData() {
        return data;
    }

    public void setData(Tread_OrderBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<Tread_OrderBean.DataBeanX.DataBean> data;

        public List<Tread_OrderBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Tread_OrderBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            /**
             * Null until set; an order whose goods were never set carries null here rather than an
             * empty list.
             */
            private List<Tread_OrderBean.DataBeanX.DataBean.GoodsBean> goods;
            private String order_sn;
            private String trader_nickname;
            /**
             * paymoney, discount, coupon and amount are separate Strings; nothing here computes
             * one from the others or checks that they agree, so any relation among them must be
             * worked out by the caller after parsing each one.
             */
            private String paymoney;
            private String discount;
            private String shipping_phone;
            private String appoint_time;
            private String desc;
            /**
             * order_status, shipping_status and pay_status are independent String codes; updating
             * one never changes the others, so code that changes an order's state must set each
             * one that applies. Compare them with equals, since an unset one is null.
             */
            private String order_status;
            private String shipping_status;
            /**
             * Distinct from shipping_status: neither String derives from the other, so each must
             * be set on its own.
             */
            private String shipping_string;
            private String shipping_address;
            private String shipping_name;
            /**
             * Kept as text with no parsing here; sorting orders by it as text only works when
             * every value shares one fixed-width format.
             */
            private String create_at;
            private String coupon;
            private String pay_content;
            private String amount;
            private String pay_status;
            /**
             * A String, not a boolean, so checks must compare text with equals; null means it was
             * never set.
             */
            private String is_comment;

            public List<Tread_OrderBean.DataBeanX.DataBean.GoodsBean> getGoods() {
                return goods;
            }

            public void setGoods(List<Tread_OrderBean.DataBeanX.DataBean.GoodsBean> goods) {
                this.goods = goods;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getTrader_nickname() {
                return trader_nickname;
            }

            public void setTrader_nickname(String trader_nickname) {
                this.trader_nickname = trader_nickname;
            }

            public String getPaymoney() {
                return paymoney;
            }

            public void setPaymoney(String paymoney) {
                this.paymoney = paymoney;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public String getShipping_phone() {
                return shipping_phone;
            }

            public void setShipping_phone(String shipping_phone) {
                this.shipping_phone = shipping_phone;
            }

            public String getAppoint_time() {
                return appoint_time;
            }

            public void setAppoint_time(String appoint_time) {
                this.appoint_time = appoint_time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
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

            public String getShipping_string() {
                return shipping_string;
            }

            public void setShipping_string(String shipping_string) {
                this.shipping_string = shipping_string;
            }

            public String getShipping_address() {
                return shipping_address;
            }

            public void setShipping_address(String shipping_address) {
                this.shipping_address = shipping_address;
            }

            public String getShipping_name() {
                return shipping_name;
            }

            public void setShipping_name(String shipping_name) {
                this.shipping_name = shipping_name;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getCoupon() {
                return coupon;
            }

            public void setCoupon(String coupon) {
                this.coupon = coupon;
            }

            public String getPay_content() {
                return pay_content;
            }

            public void setPay_content(String pay_content) {
                this.pay_content = pay_content;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getPay_status() {
                return pay_status;
            }

            public void setPay_status(String pay_status) {
                this.pay_status = pay_status;
            }

            public String getIs_comment() {
                return is_comment;
            }

            public void setIs_comment(String is_comment) {
                this.is_comment = is_comment;
            }

            public static class GoodsBean implements Serializable {
                private String pro_title;
                private String pro_pic;
                private String pro_price;
                /**
                 * Kept as a String like pro_price, so any arithmetic with it needs parsing first,
                 * e.g. "3" becomes 3.
                 */
                private String pro_number;
                /**
                 * Typed as Object, so its runtime class depends entirely on whatever set it;
                 * callers must check with instanceof before casting, and a cast to the wrong type
                 * fails at run time with ClassCastException.
                 */
                private Object specs;

                public String getPro_title() {
                    return pro_title;
                }

                public void setPro_title(String pro_title) {
                    this.pro_title = pro_title;
                }

                public String getPro_pic() {
                    return pro_pic;
                }

                public void setPro_pic(String pro_pic) {
                    this.pro_pic = pro_pic;
                }

                public String getPro_price() {
                    return pro_price;
                }

                public void setPro_price(String pro_price) {
                    this.pro_price = pro_price;
                }

                public String getPro_number() {
                    return pro_number;
                }

                public void setPro_number(String pro_number) {
                    this.pro_number = pro_number;
                }

                public Object getSpecs() {
                    return specs;
                }

                /**
                 * Accepts any object; if it is not Serializable, serializing the enclosing order
                 * throws NotSerializableException.
                 */
                public void setSpecs(Object specs) {
                    this.specs = specs;
                }
            }
        }
    }
}
