/*
 * Holds an int status code and a list of goods records. Each record carries ids, title, images,
 * prices, sales, coupon details, commission and share figures, a category id and description text,
 * all as Strings. Full getters and setters let records be built or changed in code. The outer bean
 * and its records are Serializable, so the list serializes along with the bean.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field makes copies serialized earlier unreadable.
 */
public class CollectBean implements Serializable {
    /**
     * This is a primitive int, so it reads 0 when unset rather than null.
     */
    private int code;
    private List<CollectBean.DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CollectBean.DataBean> getData() {
        return data;
    }

    public void setData(List<CollectBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String goods_id;
        private String ctype;
        /**
         * Price figures such as goods_coupon_price, price and coupon_price are Strings. To
         * subtract one from another, for example "29.90" and "10", both must be parsed first,
         * because + on two Strings gives "29.9010".
         */
        private String goods_coupon_price;
        private String commission;
        private String goods_image;
        private String goods_title;
        private String price;
        private String sale;
        private String coupon_price;
        private String quan_link;
        /**
         * quan_time is text with no format fixed by this class, so any date handling must parse it
         * using whatever format the reply uses.
         */
        private String quan_time;
        /**
         * goods_imgs is a single String rather than a List. If it holds several images, splitting
         * it happens outside this class.
         */
        private String goods_imgs;
        /**
         * isTmall is a String, not a boolean, so tests must compare its text. Calling equals on it
         * throws when it is null, so put the constant first.
         */
        private String isTmall;
        private String cid;
        private String max_share_com;
        /**
         * The three share figures sit side by side. None is computed here; they are only stored
         * and returned.
         */
        private String share_com;
        private String agent_share_com;
        private String goods_desc;
        /**
         * id and goods_id are separate fields, and this class keeps both without linking them.
         */
        private String id;
        private String detail;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public String getGoods_coupon_price() {
            return goods_coupon_price;
        }

        public void setGoods_coupon_price(String goods_coupon_price) {
            this.goods_coupon_price = goods_coupon_price;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(String coupon_price) {
            this.coupon_price = coupon_price;
        }

        public String getQuan_link() {
            return quan_link;
        }

        public void setQuan_link(String quan_link) {
            this.quan_link = quan_link;
        }

        public String getQuan_time() {
            return quan_time;
        }

        public void setQuan_time(String quan_time) {
            this.quan_time = quan_time;
        }

        public String getGoods_imgs() {
            return goods_imgs;
        }

        public void setGoods_imgs(String goods_imgs) {
            this.goods_imgs = goods_imgs;
        }

        public String getIsTmall() {
            return isTmall;
        }

        public void setIsTmall(String isTmall) {
            this.isTmall = isTmall;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getMax_share_com() {
            return max_share_com;
        }

        public void setMax_share_com(String max_share_com) {
            this.max_share_com = max_share_com;
        }

        public String getShare_com() {
            return share_com;
        }

        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }

        public String getAgent_share_com() {
            return agent_share_com;
        }

        public void setAgent_share_com(String agent_share_com) {
            this.agent_share_com = agent_share_com;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public void setGoods_desc(String goods_desc) {
            this.goods_desc = goods_desc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
