/*
 * Holds a list of goods entries, each a set of text fields: id, title, picture, price, original
 * price, sale count and rebate type. The outer object only wraps the list. Callers reach the
 * entries through getData() and read each field through its getter.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Txd_Goods_Detail implements Serializable {
    /**
     * Null until setData runs, so callers should check it before iterating. An empty list and a
     * missing list are different cases.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so an outer object serializes together with its entries; a
     * non-Serializable element type would make that fail.
     */
    public static class DataBean implements Serializable {
        private String goods_id;
        private String title;
        private String pic;
        /**
         * Both prices are kept as text, so comparing or subtracting them needs parsing first, and
         * a null or empty value must be handled before parsing.
         */
        private String price;
        private String org_price;
        private String salenum;
        private String rebateType;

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
    }
}
