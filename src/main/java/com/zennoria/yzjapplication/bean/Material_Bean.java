/*
 * Holds a list of goods entries under data. Each entry has titles, prices, sales, category, tags,
 * pictures, detail lines and a list of Show_Arr_Bean attributes. Every value is a string or a list
 * of strings except goods_attr. The bean and its entries implement Serializable, so the list can
 * be written whole through Java serialization, as long as each Show_Arr_Bean in it is serializable
 * too.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Material_Bean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String goods_id;
        /**
         * goods_sn has a getter but no setter, so only reflection or deserialization fills it;
         * entries built by hand leave it null.
         */
        private String goods_sn;
        private String goods_title;
        private String short_title;
        /**
         * goods_pic, detail and tag are null until set, not empty. Their setters keep the caller's
         * list, so later edits to it show here.
         */
        private List<String> goods_pic;
        private List<String> detail;
        /**
         * Both prices stay strings as stored. Any comparison between cash_price and yuan_price
         * must parse them first, since as text "10" sorts before "9".
         */
        private String cash_price;
        private String yuan_price;
        private String sales_num;
        private String cat_id;
        private String cat_name;
        private List<String> tag;
        private List<Show_Arr_Bean> goods_attr;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_sn() {
            return goods_sn;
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

        public List<String> getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_pic(List<String> goods_pic) {
            this.goods_pic = goods_pic;
        }

        public List<String> getDetail() {
            return detail;
        }

        public void setDetail(List<String> detail) {
            this.detail = detail;
        }

        public String getCash_price() {
            return cash_price;
        }

        public void setCash_price(String cash_price) {
            this.cash_price = cash_price;
        }

        public String getYuan_price() {
            return yuan_price;
        }

        public void setYuan_price(String yuan_price) {
            this.yuan_price = yuan_price;
        }

        public String getSales_num() {
            return sales_num;
        }

        public void setSales_num(String sales_num) {
            this.sales_num = sales_num;
        }

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }

        public List<Show_Arr_Bean> getGoods_attr() {
            return goods_attr;
        }

        public void setGoods_attr(List<Show_Arr_Bean> goods_attr) {
            this.goods_attr = goods_attr;
        }
    }
}
