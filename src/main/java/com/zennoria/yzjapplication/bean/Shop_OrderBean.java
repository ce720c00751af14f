/*
 * Carries a reply with a list of order entries under data.data. Each entry holds pic, title,
 * price, create_at, order_sn, username, order_status and a loosely typed spacs value. The two
 * wrapper levels follow the reply's nesting, so a caller goes getData().getData() and then walks
 * the list. All types implement Serializable and every field has a setter, so entries can be built
 * or changed by hand as well as filled from a reply.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Shop_OrderBean implements Serializable {
    private Shop_OrderBean.DataBeanX data;

    public Shop_OrderBean.DataBeanX getData() {
        return data;
    }

    public void setData(Shop_OrderBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<Shop_OrderBean.DataBeanX.DataBean> data;

        public List<Shop_OrderBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Shop_OrderBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String pic;
            private String title;
            /**
             * price is text, so parse it before any sum or comparison.
             */
            private String price;
            /**
             * Kept as the raw string; no date parsing happens here.
             */
            private String create_at;
            private String order_sn;
            private String username;
            /**
             * order_status is a string, so test it with equals against string values, not with ==
             * or int comparison.
             */
            private String order_status;
            /**
             * Typed Object, so it takes whatever runtime type it was filled with; check that type
             * before casting. If the value held here is not Serializable, serializing the entry
             * throws NotSerializableException.
             */
            private Object spacs;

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

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public Object getSpacs() {
                return spacs;
            }

            public void setSpacs(Object spacs) {
                this.spacs = spacs;
            }
        }
    }
}
