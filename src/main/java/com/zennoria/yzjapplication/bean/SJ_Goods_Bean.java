/*
 * Goods sit two levels deep here: the outer bean holds a DataBeanX, which holds the list of
 * DataBean goods. A reader calls getData().getData() and must check both steps for null, since
 * nothing here creates either level by default. Each good keeps its numbers, such as price, sell
 * and totle, as strings, and carries its own list of Specs_Bean entries. All three levels
 * implement Serializable, so the whole tree can be written with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SJ_Goods_Bean implements Serializable {
    private SJ_Goods_Bean.DataBeanX data;

    public SJ_Goods_Bean.DataBeanX getData() {
        return data;
    }

    public void setData(SJ_Goods_Bean.DataBeanX data) {
        this.data = data;
    }

    /**
     * This middle layer only holds the goods list. getData hands back the stored list itself, so
     * changes made through it show in this bean.
     */
    public static class DataBeanX implements Serializable {
        private List<SJ_Goods_Bean.DataBeanX.DataBean> data;

        public List<SJ_Goods_Bean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<SJ_Goods_Bean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String id;
            private String title;
            private String pic;
            /**
             * Kept as text, so a caller doing arithmetic must parse it and handle null or
             * non-numeric values.
             */
            private String price;
            private String des;
            private String sell;
            private String totle;
            private String appoint;
            private String cid;
            private String cname;
            private String status;
            /**
             * Each Specs_Bean must also be Serializable, or writing this good with Java
             * serialization throws NotSerializableException.
             */
            private List<Specs_Bean> specs;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public String getSell() {
                return sell;
            }

            public void setSell(String sell) {
                this.sell = sell;
            }

            public String getTotle() {
                return totle;
            }

            public void setTotle(String totle) {
                this.totle = totle;
            }

            public String getAppoint() {
                return appoint;
            }

            public void setAppoint(String appoint) {
                this.appoint = appoint;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public List<Specs_Bean> getSpecs() {
                return specs;
            }

            public void setSpecs(List<Specs_Bean> specs) {
                this.specs = specs;
            }
        }
    }
}
