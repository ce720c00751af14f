/*
 * Holds a list of order entries two levels down. Each entry carries an order number, item title
 * and picture, a shop amount, a trader's name, address and coordinates, a creation time, a coupon
 * and an untyped spacs value. The outer levels only wrap the list: reading an entry takes
 * getData().getData().get(i), and null is possible at each step. All classes are Serializable, and
 * lists are kept without copying.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class OrderUser_Bean implements Serializable {
    private OrderUser_Bean.DataBeanX data;

    public OrderUser_Bean.DataBeanX getData() {
        return data;
    }

    public void setData(OrderUser_Bean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<OrderUser_Bean.DataBeanX.DataBean> data;

        public List<OrderUser_Bean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<OrderUser_Bean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String order_sn;
            private String title;
            private String pic;
            private String shopmoney;
            private String trader_nickname;
            private String trader_address;
            /**
             * trader_lat and trader_lnt are strings, so using them as coordinates needs
             * Double.parseDouble on each. That call throws on null or malformed text, and the two
             * values only make sense read as a pair.
             */
            private String trader_lat;
            private String trader_lnt;
            private String create_at;
            /**
             * Typed Object, so it holds whatever shape the input gives, such as a string, list or
             * map, and callers must check the runtime type before casting. If the held object is
             * not Serializable, writing the bean out fails with NotSerializableException.
             */
            private Object spacs;
            /**
             * Text, not a number; an unset value is null.
             */
            private String coupon;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getShopmoney() {
                return shopmoney;
            }

            public void setShopmoney(String shopmoney) {
                this.shopmoney = shopmoney;
            }

            public String getTrader_nickname() {
                return trader_nickname;
            }

            public void setTrader_nickname(String trader_nickname) {
                this.trader_nickname = trader_nickname;
            }

            public String getTrader_address() {
                return trader_address;
            }

            public void setTrader_address(String trader_address) {
                this.trader_address = trader_address;
            }

            public String getTrader_lat() {
                return trader_lat;
            }

            public void setTrader_lat(String trader_lat) {
                this.trader_lat = trader_lat;
            }

            public String getTrader_lnt() {
                return trader_lnt;
            }

            public void setTrader_lnt(String trader_lnt) {
                this.trader_lnt = trader_lnt;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public Object getSpacs() {
                return spacs;
            }

            public void setSpacs(Object spacs) {
                this.spacs = spacs;
            }

            public String getCoupon() {
                return coupon;
            }

            public void setCoupon(String coupon) {
                this.coupon = coupon;
            }
        }
    }
}
