/*
 * Models a reply whose single data object describes one goods item: identifiers and text, one main
 * picture plus a list of further picture strings, and a set of price, rebate and coupon values all
 * stored as Strings. Both classes have setters and implement Serializable, so a detail can be
 * built by hand or serialized as one object, provided the imgs list implementation is
 * serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Txd_GoodsDetailBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String goods_id;
        private String title;
        /**
         * pic and imgs are independent: pic is one String and imgs a list, and nothing here adds
         * pic to imgs or checks that they agree.
         */
        private String pic;
        /**
         * Null until set, not empty, so check before indexing; get(0) on an empty list throws
         * IndexOutOfBoundsException.
         */
        private List<String> imgs;
        private String price;
        private String org_price;
        private String salenum;
        /**
         * rebateType, rebateMoney and rebateStage are three separate Strings; nothing here derives
         * one from another, so callers that change one must keep the others consistent themselves.
         */
        private String rebateType;
        private String rebateMoney;
        /**
         * Stored, not computed: totalPrice, price, org_price, couponPrice and perPrice are
         * independent Strings, so any sum or difference among them needs parsing, e.g. "59.90"
         * minus "10" gives 49.9.
         */
        private String totalPrice;
        private String rebateStage;
        private String couponPrice;
        private String couponStage;
        private String perPrice;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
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

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrg_price() {
            return org_price;
        }

        public void setOrg_price(String org_price) {
            this.org_price = org_price;
        }

        public String getSalenum() {
            return salenum;
        }

        public void setSalenum(String salenum) {
            this.salenum = salenum;
        }

        public String getRebateType() {
            return rebateType;
        }

        public void setRebateType(String rebateType) {
            this.rebateType = rebateType;
        }

        public String getRebateMoney() {
            return rebateMoney;
        }

        public void setRebateMoney(String rebateMoney) {
            this.rebateMoney = rebateMoney;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getRebateStage() {
            return rebateStage;
        }

        public void setRebateStage(String rebateStage) {
            this.rebateStage = rebateStage;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(String couponPrice) {
            this.couponPrice = couponPrice;
        }

        public String getCouponStage() {
            return couponStage;
        }

        public void setCouponStage(String couponStage) {
            this.couponStage = couponStage;
        }

        public String getPerPrice() {
            return perPrice;
        }

        public void setPerPrice(String perPrice) {
            this.perPrice = perPrice;
        }
    }
}
