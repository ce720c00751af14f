/*
 * Models a coupon list in three levels: an outer object, a data wrapper and the list of coupons.
 * Each coupon has a serial number, price, status, end and update time as Strings. Every level has
 * setters and is Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class CouponListBean implements Serializable {
    private CouponListBean.DataBeanX data;

    public CouponListBean.DataBeanX getData() {
        return data;
    }

    public void setData(CouponListBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * The coupons are reached as getData().getData(). Either level can be null, so check both
         * before iterating.
         */
        private List<CouponListBean.DataBeanX.DataBean> data;

        public List<CouponListBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<CouponListBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String coupon_sn;
            private String price;
            /**
             * status is text, so branching on it means comparing Strings. Calling equals on a null
             * status throws, so compare with the constant first.
             */
            private String status;
            /**
             * end and update_at are kept exactly as received; no parsing or time zone is applied
             * here.
             */
            private String end;
            private String update_at;

            public String getCoupon_sn() {
                return coupon_sn;
            }

            public void setCoupon_sn(String coupon_sn) {
                this.coupon_sn = coupon_sn;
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

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getUpdate_at() {
                return update_at;
            }

            public void setUpdate_at(String update_at) {
                this.update_at = update_at;
            }
        }
    }
}
