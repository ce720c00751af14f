/*
 * Holds a list of goods detail rows, each a broad record of one good: pictures, title, money
 * fields, the trader's name, phone and order, location, limits, and nested lists of tasks, specs
 * and extra pictures. Values are strings throughout, so the caller parses any number, such as
 * price, shopmoney, shopmoneyRate, lat or lnt. The task list reuses
 * Exchange_Goods_Bean.DataBeanX.DataBean.TaskData and specs uses Goods_Specs, so this record
 * depends on those types. Every field is null until a setter or a parser fills it.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Shop_DetailBean implements Serializable {
    private List<Shop_DetailBean.DataBean> data;

    public List<Shop_DetailBean.DataBean> getData() {
        return data;
    }

    public void setData(List<Shop_DetailBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String pic;
        private String title;
        private String shopmoney;
        private String sell;
        /**
         * distance is kept as text, as received; no unit or rounding is applied here.
         */
        private String distance;
        private String detail;
        private String goods_sn;
        private String cate_name;
        private String trader_name;
        private String limit;
        private String totle;
        private String status;
        /**
         * Reuses the task type of Exchange_Goods_Bean, so a change to that nested class changes
         * how this list is read. TaskData must be Serializable for this row to be written with
         * Java serialization.
         */
        private List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> task;
        /**
         * Goods_Specs entries must also be Serializable, for the same reason.
         */
        private List<Goods_Specs> specs;
        /**
         * This list is separate from pic, which is a single string, so a gallery reading goods_pic
         * must handle null or empty.
         */
        private List<String> goods_pic;
        private String address;
        private String lat;
        /**
         * The field is named lnt, not lng as in SJ_Info_Bean, so a parser that matches keys by
         * name fills it only from a key spelled lnt.
         */
        private String lnt;
        private String trader_phone;
        private String trader_order;
        /**
         * buy_limit is a list of strings, while limit is a single string; the two are separate
         * fields.
         */
        private List<String> buy_limit;
        private String price;
        /**
         * shopmoneyRate is text, so it must be parsed, for example with Double.parseDouble, before
         * arithmetic. It is null when the key is absent.
         */
        private String shopmoneyRate;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShopmoney() {
            return shopmoney;
        }

        public void setShopmoney(String shopmoney) {
            this.shopmoney = shopmoney;
        }

        public String getSell() {
            return sell;
        }

        public void setSell(String sell) {
            this.sell = sell;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public void setGoods_sn(String goods_sn) {
            this.goods_sn = goods_sn;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getTrader_name() {
            return trader_name;
        }

        public void setTrader_name(String trader_name) {
            this.trader_name = trader_name;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getTotle() {
            return totle;
        }

        public void setTotle(String totle) {
            this.totle = totle;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> getTask() {
            return task;
        }

        /**
         * Stores the list reference as given, so the caller and this row share it.
         */
        public void setTask(List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> task) {
            this.task = task;
        }

        public List<Goods_Specs> getSpecs() {
            return specs;
        }

        public void setSpecs(List<Goods_Specs> specs) {
            this.specs = specs;
        }

        public List<String> getGoods_pic() {
            return goods_pic;
        }

        public void setGoods_pic(List<String> goods_pic) {
            this.goods_pic = goods_pic;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLnt() {
            return lnt;
        }

        public void setLnt(String lnt) {
            this.lnt = lnt;
        }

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

        public List<String> getBuy_limit() {
            return buy_limit;
        }

        public void setBuy_limit(List<String> buy_limit) {
            this.buy_limit = buy_limit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getShopmoneyRate() {
            return shopmoneyRate;
        }

        public void setShopmoneyRate(String shopmoneyRate) {
            this.shopmoneyRate = shopmoneyRate;
        }
    }
}
