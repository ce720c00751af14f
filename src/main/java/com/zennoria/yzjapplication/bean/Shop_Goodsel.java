/*
 * Holds a reply whose data object wraps a list of goods entries, each made only of string fields:
 * pro_id, title, pic, two prices, sell, totle and limit_time. To read an entry, call getData() on
 * the reply, call getData() again on the wrapper, then index the list. Either level can be null
 * until it is set. Every level implements Serializable, so a whole reply or a single entry can be
 * written out with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Shop_Goodsel implements Serializable {
    /**
     * Null until setData is called, so check it before reaching the list.
     */
    private Shop_Goodsel.DataBeanX data;

    public Shop_Goodsel.DataBeanX getData() {
        return data;
    }

    public void setData(Shop_Goodsel.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * The list passed to setData is stored as given, with no copy, so later changes to that
         * list show through getData.
         */
        private List<Shop_Goodsel.DataBeanX.DataBean> data;

        public List<Shop_Goodsel.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Shop_Goodsel.DataBeanX.DataBean> data) {
            this.data = data;
        }

        /**
         * Because this class is static nested, an entry serializes on its own without holding a
         * reference to an outer reply.
         */
        public static class DataBean implements Serializable {
            private String pro_id;
            private String title;
            private String pic;
            /**
             * Both prices are text, so parse them before comparing or doing arithmetic; nothing
             * here checks their format.
             */
            private String traderPrice;
            private String totalPrice;
            private String sell;
            private String totle;
            /**
             * Stored exactly as given, with no format or range check.
             */
            private String limit_time;

            public String getPro_id() {
                return pro_id;
            }

            public void setPro_id(String pro_id) {
                this.pro_id = pro_id;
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

            public String getTraderPrice() {
                return traderPrice;
            }

            public void setTraderPrice(String traderPrice) {
                this.traderPrice = traderPrice;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getSell() {
                return sell;
            }

            public void setSell(String sell) {
                this.sell = sell;
            }

            public String getTotle() {
                return totle;
            }

            public void setTotle(String totle) {
                this.totle = totle;
            }

            public String getLimit_time() {
                return limit_time;
            }

            public void setLimit_time(String limit_time) {
                this.limit_time = limit_time;
            }
        }
    }
}
