/*
 * Wraps a list of goods entries with picture, title, price and goods id, the same four fields
 * Txd_Goods_Detail.DataBean also carries.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Txd_History_Bean implements Serializable {
    private List<Txd_History_Bean.DataBean> data;

    public List<Txd_History_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<Txd_History_Bean.DataBean> data) {
        this.data = data;
    }

    /**
     * A separate type from Txd_Goods_Detail.DataBean despite the shared field names, so one cannot
     * be assigned to the other. Moving data between them means calling the getters and setters
     * field by field.
     */
    public static class DataBean implements Serializable {
        private String pic;
        private String title;
        /**
         * Text, not a number; parse it before any arithmetic and handle null first.
         */
        private String price;
        private String goods_id;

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }
    }
}
