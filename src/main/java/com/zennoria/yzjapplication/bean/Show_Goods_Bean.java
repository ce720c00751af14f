/*
 * Holds a list of goods records directly under data, with no extra wrapper level. Each record
 * carries a picture list, goods_title and short_title, price and org_price, sales_num, id,
 * goods_sn, cat_name, cat_id and a detail list of strings. Every type is Serializable and every
 * field has a setter, so records can be filled from a reply or built in code.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Show_Goods_Bean implements Serializable {
    /**
     * Null until setData is called. The list passed in is stored as is, so later changes to it are
     * seen here.
     */
    private List<Show_Goods_Bean.DataBean> data;

    public List<Show_Goods_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<Show_Goods_Bean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * May hold several picture strings. A caller that wants one must check the list is
         * non-null and non-empty before taking index 0.
         */
        private List<String> goods_pic;
        private String goods_title;
        private String short_title;
        /**
         * price and org_price are both text; parse them before comparing or working out a
         * difference.
         */
        private String price;
        private String org_price;
        /**
         * A string, so sorting on it compares text: "9" sorts after "10" unless the values are
         * parsed first.
         */
        private String sales_num;
        private String id;
        private String goods_sn;
        private String cat_name;
        /**
         * cat_id and id are strings, so compare them with equals, not ==.
         */
        private String cat_id;
        /**
         * A list of strings kept apart from goods_pic; null until set.
         */
        private List<String> detail;

        public List<String> getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_pic(List<String> goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getShort_title() {
            return short_title;
        }

        public void setShort_title(String short_title) {
            this.short_title = short_title;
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

        public String getSales_num() {
            return sales_num;
        }

        public void setSales_num(String sales_num) {
            this.sales_num = sales_num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public void setGoods_sn(String goods_sn) {
            this.goods_sn = goods_sn;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public List<String> getDetail() {
            return detail;
        }

        public void setDetail(List<String> detail) {
            this.detail = detail;
        }
    }
}
