/*
 * Bundles the parts of an order: trader_phone, trader_order, a list of goods kept as raw Gson
 * JsonObject values, and a list of ConponBean entries that each hold only a qid.
 */
package com.zennoria.yzjapplication.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class SJ_Order_Bean implements Serializable {
    private String trader_phone;
    private String trader_order;
    /**
     * Goods stay as JsonObject, so their keys are read by name at use time rather than through
     * typed getters.
     */
    private List<JsonObject> good;
    private List<ConponBean> conpon;

    public String getTrader_phone() {
        return trader_phone;
    }

    public void setTrader_phone(String trader_phone) {
        this.trader_phone = trader_phone;
    }

    public String getTrader_order() {
        return trader_order;
    }

    public void setTrader_order(String trader_order) {
        this.trader_order = trader_order;
    }

    public List<JsonObject> getGood() {
        return good;
    }

    public void setGood(List<JsonObject> good) {
        this.good = good;
    }

    public List<ConponBean> getConpon() {
        return conpon;
    }

    public void setConpon(List<ConponBean> conpon) {
        this.conpon = conpon;
    }

    /**
     * Serializable, so it can sit in the conpon list of a serialized order.
     */
    public static class ConponBean implements Serializable {
        private String qid;

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }
    }
}
