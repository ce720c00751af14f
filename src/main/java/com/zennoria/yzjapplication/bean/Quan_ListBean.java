/*
 * Holds one response envelope whose data is a list of DataBean goods entries, alongside success,
 * code and msg. Every value is stored as set and returned as stored, with no parsing or checks, so
 * a new envelope reads false, 0 and null. Entries carry their numbers and prices as text.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Same success, code and msg layout as the other response envelopes in this package, but data here
 * is a List rather than a single record.
 */
public class Quan_ListBean {

    private boolean success;
    private int code;
    private String msg;
    /**
     * data is null until setData runs, which differs from an empty list; callers iterating it must
     * check for null first.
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

    /**
     * Keeps the passed list itself, so later edits by the caller show through getData and the
     * reverse.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an envelope; each getter returns exactly
     * the String last set, or null.
     */
    public static class DataBean {

        private String GoodsID;
        private String GoodName;
        private String GoodPic;
        private String GoodCid;
        private String GoodCname;
        /**
         * Price and GoodOriPrice are text; for example "100" sorts before "20" as strings, so
         * convert both before comparing.
         */
        private String Price;
        private String GoodOriPrice;
        /**
         * GoodNum and GoodBuyMaxNum are text too; any limit check between them needs both parsed,
         * with null or non-numeric input handled by the caller.
         */
        private String GoodNum;
        private String GoodBuyMaxNum;
        private String GoodsTypeID;
        private String GoodsTypeName;
        /**
         * GoodExpiry is kept as a raw string with no date parsing.
         */
        private String GoodExpiry;
        private String GoodNote;
        private String SellStatus;

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        public String getGoodName() {
            return GoodName;
        }

        public void setGoodName(String GoodName) {
            this.GoodName = GoodName;
        }

        public String getGoodPic() {
            return GoodPic;
        }

        public void setGoodPic(String GoodPic) {
            this.GoodPic = GoodPic;
        }

        public String getGoodCid() {
            return GoodCid;
        }

        public void setGoodCid(String GoodCid) {
            this.GoodCid = GoodCid;
        }

        public String getGoodCname() {
            return GoodCname;
        }

        public void setGoodCname(String GoodCname) {
            this.GoodCname = GoodCname;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getGoodOriPrice() {
            return GoodOriPrice;
        }

        public void setGoodOriPrice(String GoodOriPrice) {
            this.GoodOriPrice = GoodOriPrice;
        }

        public String getGoodNum() {
            return GoodNum;
        }

        public void setGoodNum(String GoodNum) {
            this.GoodNum = GoodNum;
        }

        public String getGoodBuyMaxNum() {
            return GoodBuyMaxNum;
        }

        public void setGoodBuyMaxNum(String GoodBuyMaxNum) {
            this.GoodBuyMaxNum = GoodBuyMaxNum;
        }

        public String getGoodsTypeID() {
            return GoodsTypeID;
        }

        public void setGoodsTypeID(String GoodsTypeID) {
            this.GoodsTypeID = GoodsTypeID;
        }

        public String getGoodsTypeName() {
            return GoodsTypeName;
        }

        public void setGoodsTypeName(String GoodsTypeName) {
            this.GoodsTypeName = GoodsTypeName;
        }

        public String getGoodExpiry() {
            return GoodExpiry;
        }

        public void setGoodExpiry(String GoodExpiry) {
            this.GoodExpiry = GoodExpiry;
        }

        public String getGoodNote() {
            return GoodNote;
        }

        public void setGoodNote(String GoodNote) {
            this.GoodNote = GoodNote;
        }

        public String getSellStatus() {
            return SellStatus;
        }

        public void setSellStatus(String SellStatus) {
            this.SellStatus = SellStatus;
        }
    }
}
