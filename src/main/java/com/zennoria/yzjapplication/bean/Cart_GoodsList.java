/*
 * Models the cart reply in three nested levels: an outer object, a data wrapper and the list of
 * cart lines. Unlike the read-only reply beans, every level has setters, so the tree can be built
 * or edited in code. All three levels are Serializable, so the whole tree can be serialized
 * together. Each line carries the goods identity, quantity, price, pictures, title, attribute
 * values and a boolean is_Sel flag.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field makes copies serialized earlier fail to read back.
 */
public class Cart_GoodsList implements Serializable {
    private Cart_GoodsList.DataBeanX data;

    public Cart_GoodsList.DataBeanX getData() {
        return data;
    }

    public void setData(Cart_GoodsList.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<Cart_GoodsList.DataBeanX.DataBean> data;

        public List<Cart_GoodsList.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Cart_GoodsList.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            /**
             * This is a primitive, so it is false on every line until set and is never null,
             * unlike the String fields.
             */
            private boolean is_Sel;
            private String goods_sn;
            /**
             * Quantity and price are Strings, so arithmetic needs parsing first. Integer.parseInt
             * or new BigDecimal throws on null or non-numeric text.
             */
            private String goods_num;
            private String price;
            private List<String> goods_pic;
            private String goods_title;
            /**
             * Typed as Object, so its shape is not fixed here. Serializing the line succeeds only
             * if the value stored here is itself Serializable; otherwise NotSerializableException
             * is thrown.
             */
            private Object goods_attr_sel;
            private String goods_attr_new;
            private String goods_id;

            public boolean getIs_Sel() {
                return is_Sel;
            }

            public void setIs_Sel(boolean is_Sel) {
                this.is_Sel = is_Sel;
            }

            public String getGoods_sn() {
                return goods_sn;
            }

            public void setGoods_sn(String goods_sn) {
                this.goods_sn = goods_sn;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(String goods_num) {
                this.goods_num = goods_num;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public List<String> getGoods_pic() {
                return goods_pic;
            }

            public void setGoods_pic(List<String> goods_pic) {
                this.goods_pic = goods_pic;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public void setGoods_title(String goods_title) {
                this.goods_title = goods_title;
            }

            public Object getGoods_attr_sel() {
                return goods_attr_sel;
            }

            public void setGoods_attr_sel(Object goods_attr_sel) {
                this.goods_attr_sel = goods_attr_sel;
            }

            public String getGoods_attr_new() {
                return goods_attr_new;
            }

            public void setGoods_attr_new(String goods_attr_new) {
                this.goods_attr_new = goods_attr_new;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }
        }
    }
}
