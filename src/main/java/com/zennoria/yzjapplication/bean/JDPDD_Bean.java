/*
 * Holds an item-list response: an envelope with success, code, msg and a list of DataBean items.
 * Each item mixes product, price, commission, coupon, shop and rating strings with two int fields
 * and two lists of strings. Several fields are declared between accessors rather than at the top,
 * and Java resolves them regardless of order. Two pairs of fields differ only by case, Imgs and
 * imgs, and Cname and cname. Each field has its own accessors, so a value set through one is never
 * seen through the other.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable like its nested DataBean, so the envelope and its item list can be written as one
 * object graph.
 */
public class JDPDD_Bean implements Serializable {

    private boolean success;
    private int code;
    private String msg;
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
     * One item record. cid and ctype are ints, while every other scalar is a string.
     */
    public static class DataBean implements Serializable {

        private String skuId;
        private String skuName;
        private String materiaUrl;
        private String ShopName;
        /**
         * This list field is reached only through getImageList and setImageList. getImgs and
         * setImgs belong to the separate String field imgs.
         */
        private List<String> Imgs;
        private String discount;
        private String wlPrice_after;
        private String quota;
        private String wlPrice;
        private String sales;
        private String wlCommissionShare;
        /**
         * As ints, these read 0 when unset. The other beans keep cid as a String, so copying
         * across needs a conversion, e.g. Integer.parseInt("12") gives 12, and String.valueOf(12)
         * gives "12" going the other way.
         */
        private int cid;
        private int ctype;
        private String picUrl;
        private String skuDesc;
        private String wlCommission;
        private String beginTime;
        /**
         * couponList is a single string, not a list.
         */
        private String couponList;
        private String endTime;

        private String cname;
        private String share_com;
        private String agent_share_com;

        public String getAgent_share_com() {
            return agent_share_com;
        }

        public void setAgent_share_com(String agent_share_com) {
            this.agent_share_com = agent_share_com;
        }

        /**
         * Distinct from the list field Imgs above despite the same letters.
         */
        private String imgs;

        public String getBuy_info() {
            return buy_info;
        }

        public void setBuy_info(String buy_info) {
            this.buy_info = buy_info;
        }

        public String getBuy_tips() {
            return buy_tips;
        }

        public void setBuy_tips(String buy_tips) {
            this.buy_tips = buy_tips;
        }

        /**
         * These fields are declared after the accessors that use them; the placement has no
         * effect.
         */
        private String buy_info;
        private String buy_tips;
        private String max_share_com;

        public String getMax_share_com() {
            return max_share_com;
        }

        public void setMax_share_com(String max_share_com) {
            this.max_share_com = max_share_com;
        }

        private String ShopId;

        public String getShopName() {
            return ShopName;
        }

        /**
         * The parameter differs from ShopName only by case, so the bare assignment targets the
         * field.
         */
        public void setShopName(String shopName) {
            ShopName = shopName;
        }

        /**
         * GoodPicUrls is a second list of strings, independent of Imgs. The three Avg fields are
         * strings with no numeric checks.
         */
        private List<String> GoodPicUrls;
        private String AvgLgst;
        private String AvgServ;
        private String AvgDesc;

        public List<String> getGoodPicUrls() {
            return GoodPicUrls;
        }

        public void setGoodPicUrls(List<String> goodPicUrls) {
            GoodPicUrls = goodPicUrls;
        }

        public String getAvgLgst() {
            return AvgLgst;
        }

        public void setAvgLgst(String avgLgst) {
            AvgLgst = avgLgst;
        }

        public String getAvgServ() {
            return AvgServ;
        }

        public void setAvgServ(String avgServ) {
            AvgServ = avgServ;
        }

        public String getAvgDesc() {
            return AvgDesc;
        }

        public void setAvgDesc(String avgDesc) {
            AvgDesc = avgDesc;
        }

        public String getShopId() {
            return ShopId;
        }

        public void setShopId(String shopId) {
            ShopId = shopId;
        }

        /**
         * Returns the stored Imgs list itself, so changes made by the caller show up in this item.
         */
        public List<String> getImageList() {
            return Imgs;
        }

        public void setImageList(List<String> imageList) {
            Imgs = imageList;
        }

        public String getShare_com() {
            return share_com;
        }

        public void setShare_com(String share_com) {
            this.share_com = share_com;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getMateriaUrl() {
            return materiaUrl;
        }

        public void setMateriaUrl(String materiaUrl) {
            this.materiaUrl = materiaUrl;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        /**
         * getM_Cname reads the capitalised Cname field, while getCname reads lower-case cname. The
         * two hold separate values.
         */
        public String getM_Cname() {
            return Cname;
        }

        public void setM_Cname(String Cname) {
            this.Cname = Cname;
        }

        private String Cname;

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getWlCommissionShare() {
            return wlCommissionShare;
        }

        public void setWlCommissionShare(String wlCommissionShare) {
            this.wlCommissionShare = wlCommissionShare;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getWlCommission() {
            return wlCommission;
        }

        public void setWlCommission(String wlCommission) {
            this.wlCommission = wlCommission;
        }

        public String getWlPrice_after() {
            return wlPrice_after;
        }

        public void setWlPrice_after(String wlPrice_after) {
            this.wlPrice_after = wlPrice_after;
        }

        public String getCouponList() {
            return couponList;
        }

        public void setCouponList(String couponList) {
            this.couponList = couponList;
        }

        public String getQuota() {
            return quota;
        }

        public void setQuota(String quota) {
            this.quota = quota;
        }

        public String getWlPrice() {
            return wlPrice;
        }

        public void setWlPrice(String wlPrice) {
            this.wlPrice = wlPrice;
        }

        public String getSkuDesc() {
            return skuDesc;
        }

        public void setSkuDesc(String skuDesc) {
            this.skuDesc = skuDesc;
        }

        /**
         * Reads the commission field declared further down, which is separate from wlCommission
         * and wlCommissionShare.
         */
        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        private String commission;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        /**
         * Returns an int, so a missing value comes back as 0 rather than null.
         */
        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }
    }
}
