/*
 * Models a reply with an int code and a data object that itself wraps the entry list, so entries
 * are reached through getData().getData(). Each entry keeps memo, createtime, price and status as
 * Strings with setters, and all levels implement Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class TiXianBean implements Serializable {
    /**
     * A primitive, so a missing code reads as 0.
     */
    private int code;
    private TiXianBean.DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TiXianBean.DataBeanX getData() {
        return data;
    }

    public void setData(TiXianBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * Null until set; the outer data may also be null, so both levels need a check before
         * iterating.
         */
        private List<TiXianBean.DataBeanX.DataBean> data;

        public List<TiXianBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<TiXianBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String memo;
            private String createtime;
            /**
             * Kept as text; parse before summing, e.g. "10.00" and "5.50" give 15.5.
             */
            private String price;
            /**
             * A String, so comparisons need equals and an unset value is null.
             */
            private String status;

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
