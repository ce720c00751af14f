/*
 * Models the order-list reply: code and msg at the top, and a page of orders nested under
 * data.data. Each order carries its money fields, shipping details, times and a list of goods
 * lines. Only the four review fields on a goods line have setters, so code can change nothing else
 * after the object is built. Those review fields are written on the goods lines in place, so an
 * order handed on after the user fills them in carries the entered stars, text and pictures with
 * it.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of mallshopping/order: one page of the user's mall orders under data.data. An order is
 * passed to the detail and comment screens as the "dataBean" extra, so it and its goods lines are
 * Serializable.
 */
public class Shop_Order_Bean {

    /**
     * An int that reads 0 if never assigned, so a missing code and a code of 0 look the same.
     */
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * This page wrapper is not Serializable itself. Its orders are static nested classes, so they
     * still serialize on their own without it.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One order. order_status: 0 awaiting payment, 1 awaiting shipment, 2 awaiting receipt,
         * 3 received, 4 cancelled, 5 refund in progress; is_comment "0" while not yet reviewed.
         */
        public static class DataBean implements Serializable {
            private String order_sn;
            private String order_status;
            private String is_comment;
            private String pay_content;
            private String goods_num;
            /**
             * order_money, district_money and payment_money are strings; parse them before adding
             * or comparing, since nothing here checks their format.
             */
            private String order_money;
            private String district_money;
            private String payment_money;
            private String shipping_user;
            private String shipping_phone;
            private String address;
            /**
             * create_time and pay_time are kept as the given text with no date parsing.
             */
            private String create_time;
            private String pay_time;
            /**
             * Null if never assigned, so check it before iterating over goods lines.
             */
            private List<DetailBean> detail;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getIs_comment() {
                return is_comment;
            }

            public String getPay_content() {
                return pay_content;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getOrder_money() {
                return order_money;
            }

            public String getDistrict_money() {
                return district_money;
            }

            public String getPayment_money() {
                return payment_money;
            }

            public String getShipping_user() {
                return shipping_user;
            }

            public String getShipping_phone() {
                return shipping_phone;
            }

            public String getAddress() {
                return address;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getPay_time() {
                return pay_time;
            }

            public List<DetailBean> getDetail() {
                return detail;
            }

            /**
             * One goods line of the order. goods_attr is the chosen spec as the server sends it (a
             * JSON object's text); satr, comment and pic_list are what the user enters when
             * reviewing the order.
             */
            public static class DetailBean implements Serializable {
                private String goods_id;
                private String goods_title;
                private String price;
                private String goods_num;
                private List<String> goods_pic;
                /**
                 * Held as Object, so its runtime type is whatever it was filled with. If that type
                 * is not Serializable, serializing the order throws NotSerializableException.
                 */
                private Object goods_attr;
                /**
                 * Unlike goods_attr, this has a setter, so other code can store a string form next
                 * to the raw value without touching goods_attr.
                 */
                private String goods_attr_new;
                /**
                 * An int, so it reads 0 until setSatr is called. No range is enforced here, so any
                 * bounds must be applied by the caller.
                 */
                private int satr;
                private String comment;
                /**
                 * Null until set. setPic_list keeps the very list it is given, so later changes to
                 * that list show here.
                 */
                private List<String> pic_list;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_title() {
                    return goods_title;
                }

                public String getPrice() {
                    return price;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public List<String> getGoods_pic() {
                    return goods_pic;
                }

                public Object getGoods_attr() {
                    return goods_attr;
                }

                public String getGoods_attr_new() {
                    return goods_attr_new;
                }

                public void setGoods_attr_new(String goods_attr_new) {
                    this.goods_attr_new = goods_attr_new;
                }

                public int getSatr() {
                    return satr;
                }

                public void setSatr(int satr) {
                    this.satr = satr;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public List<String> getPic_list() {
                    return pic_list;
                }

                public void setPic_list(List<String> pic_list) {
                    this.pic_list = pic_list;
                }
            }
        }
    }
}
