/*
 * Holds one list-style result: a success flag, an int code and a message, plus a list of DataBean
 * item records. Each item is a flat set of string properties with one nested list of SJ_Coupon
 * entries. Callers fill and read everything through paired getters and setters. No method
 * validates, converts or derives a value, so each value comes back exactly as it was set.
 * Numeric-looking item values such as prices, sales counts and commission stay strings: any
 * arithmetic needs a parse by the caller, and an unset property reads as null.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * The top-level fields describe the outcome of the whole call, and data carries the items. A
 * default-constructed instance has success false, code 0, and msg and data null, so code alone
 * cannot tell "never set" from a real 0.
 */
public class DouQuanBean {

    /**
     * success and code are independent primitives and nothing here ties them together, so a check
     * on one says nothing about the other.
     */
    private boolean success;
    private int code;
    private String msg;
    /**
     * Stays null until setData runs. setData keeps the caller's list reference, so later changes
     * to that list are seen through getData too.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer DouQuanBean. Field names mix
     * capitalised forms (GoodID, Org_Price, Quan_price) with lower-case ones (id, like, order_id),
     * and each getter and setter copies its field's spelling letter for letter. Renaming a field
     * therefore means renaming its accessor pair as well.
     */
    public static class DataBean {

        /**
         * GoodID and id are separate fields with separate accessors; setting one leaves the other
         * untouched.
         */
        private String GoodID;
        private String Title;
        private String D_title;
        private String Pic;
        private String Cid;
        private String Org_Price;
        /**
         * Org_Price and Price are both strings, so ordering them needs a numeric parse. As
         * strings, "10".compareTo("9.9") is negative because '1' sorts before '9', which puts 9.9
         * after 10.
         */
        private String Price;
        private String Seller_desc;
        private String IsTmall;
        private String Sales_num;
        private String SellerID;
        private String Yongjin_type;
        private String Commission;
        private String Introduce;
        /**
         * The six Quan_ fields are stored independently, and no method checks that they agree with
         * each other or with Price.
         */
        private String Quan_price;
        private String Quan_time;
        private String Quan_surplus;
        private String Quan_receive;
        private String Quan_condition;
        private String Quan_link;
        private String VideoPath;
        private String id;
        /**
         * like and like_status are separate strings; updating one does not change the other.
         */
        private String like;
        private String comment;
        private String order_id;
        private String trader_phone;
        private String like_status;
        /**
         * Null until setCoupon runs. It holds whatever list reference was passed in.
         */
        private List<SJ_Coupon> coupon;
        private String share_num;
        private String trader_pic;

        /**
         * These four fields sit after the main block, and their accessors are split between the
         * top of the class and its end. Java resolves field references regardless of declaration
         * order.
         */
        private String agent_share_com;
        private String share_com;
        private String zhuan_price;
        private String sheng_price;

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

        public String getTrader_pic() {
            return trader_pic;
        }

        public void setTrader_pic(String trader_pic) {
            this.trader_pic = trader_pic;
        }

        public String getShare_num() {
            return share_num;
        }

        public void setShare_num(String share_num) {
            this.share_num = share_num;
        }

        /**
         * Returns the stored list itself, so a caller adding or removing entries changes this
         * item's coupons directly.
         */
        public List<SJ_Coupon> getCoupon() {
            return coupon;
        }

        public void setCoupon(List<SJ_Coupon> coupon) {
            this.coupon = coupon;
        }

        public String getTrader_phone() {
            return trader_phone;
        }

        public void setTrader_phone(String trader_phone) {
            this.trader_phone = trader_phone;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getLike_status() {
            return like_status;
        }

        public void setLike_status(String like_status) {
            this.like_status = like_status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodID() {
            return GoodID;
        }

        public void setGoodID(String GoodID) {
            this.GoodID = GoodID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getD_title() {
            return D_title;
        }

        public void setD_title(String D_title) {
            this.D_title = D_title;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public String getCid() {
            return Cid;
        }

        public void setCid(String Cid) {
            this.Cid = Cid;
        }

        public String getOrg_Price() {
            return Org_Price;
        }

        public void setOrg_Price(String Org_Price) {
            this.Org_Price = Org_Price;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getSeller_desc() {
            return Seller_desc;
        }

        public void setSeller_desc(String Seller_desc) {
            this.Seller_desc = Seller_desc;
        }

        public String getIsTmall() {
            return IsTmall;
        }

        public void setIsTmall(String IsTmall) {
            this.IsTmall = IsTmall;
        }

        public String getSales_num() {
            return Sales_num;
        }

        public void setSales_num(String Sales_num) {
            this.Sales_num = Sales_num;
        }

        public String getSellerID() {
            return SellerID;
        }

        public void setSellerID(String SellerID) {
            this.SellerID = SellerID;
        }

        public String getYongjin_type() {
            return Yongjin_type;
        }

        public void setYongjin_type(String Yongjin_type) {
            this.Yongjin_type = Yongjin_type;
        }

        public String getCommission() {
            return Commission;
        }

        public void setCommission(String Commission) {
            this.Commission = Commission;
        }

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String Introduce) {
            this.Introduce = Introduce;
        }

        public String getQuan_price() {
            return Quan_price;
        }

        public void setQuan_price(String Quan_price) {
            this.Quan_price = Quan_price;
        }

        public String getQuan_time() {
            return Quan_time;
        }

        public void setQuan_time(String Quan_time) {
            this.Quan_time = Quan_time;
        }

        public String getQuan_surplus() {
            return Quan_surplus;
        }

        public void setQuan_surplus(String Quan_surplus) {
            this.Quan_surplus = Quan_surplus;
        }

        public String getQuan_receive() {
            return Quan_receive;
        }

        public void setQuan_receive(String Quan_receive) {
            this.Quan_receive = Quan_receive;
        }

        public String getQuan_condition() {
            return Quan_condition;
        }

        public void setQuan_condition(String Quan_condition) {
            this.Quan_condition = Quan_condition;
        }

        public String getQuan_link() {
            return Quan_link;
        }

        public void setQuan_link(String Quan_link) {
            this.Quan_link = Quan_link;
        }

        public String getVideoPath() {
            return VideoPath;
        }

        public void setVideoPath(String VideoPath) {
            this.VideoPath = VideoPath;
        }

        /**
         * zhuan_price and sheng_price are plain strings with no derived value. Any relation to
         * Price or Org_Price has to be computed by the caller.
         */
        public String getZhuan_price() {
            return zhuan_price;
        }

        public void setZhuan_price(String zhuan_price) {
            this.zhuan_price = zhuan_price;
        }

        public String getSheng_price() {
            return sheng_price;
        }

        public void setSheng_price(String sheng_price) {
            this.sheng_price = sheng_price;
        }
    }
}
