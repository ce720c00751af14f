/*
 * Goods sit two levels deep: the outer bean holds a DataBeanX, whose list holds DataBean rows of
 * id, title, pic, price, sell, totle and pic_warm strings plus one is_sel flag. A reader calls
 * getData().getData() and checks each level for null. All levels are Serializable, so the tree,
 * including each row's flag, can be written with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Shop_GoodAll implements Serializable {
    private Shop_GoodAll.DataBeanX data;

    public Shop_GoodAll.DataBeanX getData() {
        return data;
    }

    public void setData(Shop_GoodAll.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<Shop_GoodAll.DataBeanX.DataBean> data;

        public List<Shop_GoodAll.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Shop_GoodAll.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String id;
            private String title;
            private String pic;
            /**
             * price is text, so parse it before any totals and treat null as missing.
             */
            private String price;
            private String sell;
            private String totle;
            private String pic_warm;
            /**
             * A primitive boolean, so it defaults to false and is never null. A row built or
             * parsed without this value reads as false from getIs_sel.
             */
            private boolean is_sel;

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

            public String getPic_warm() {
                return pic_warm;
            }

            public void setPic_warm(String pic_warm) {
                this.pic_warm = pic_warm;
            }

            public boolean getIs_sel() {
                return is_sel;
            }

            /**
             * Changes the flag in place on the row, so any list holding this row sees the new
             * value.
             */
            public void setIs_sel(boolean is_sel) {
                this.is_sel = is_sel;
            }
        }
    }
}
