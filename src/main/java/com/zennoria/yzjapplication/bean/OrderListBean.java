/*
 * Holds a reply with a status code and a wrapper around a list of orders, every order value being
 * text. Only getters exist, so data comes in by reflection or deserialization. None of these
 * classes is Serializable, unlike the other order beans here.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of account/order for the order lists of My_OrderListActivity: one page of orders. */
public class OrderListBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String goods_title;
            private String order_status;
            private String create_time;
            private String pay_price;
            private String jies_je;
            /**
             * jies_je and xiaog_yg are strings like pay_price, so any arithmetic across them needs
             * parsing first, and null means unset.
             */
            private String xiaog_yg;
            private String order_sn;
            private String gicon;

            public String getGoods_title() {
                return goods_title;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getPay_price() {
                return pay_price;
            }

            public String getJies_je() {
                return jies_je;
            }

            public String getXiaog_yg() {
                return xiaog_yg;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getGicon() {
                return gicon;
            }
        }
    }
}
