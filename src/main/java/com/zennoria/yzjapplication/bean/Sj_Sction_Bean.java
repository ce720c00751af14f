/*
 * Carries a reply with a list of records under data.data, each holding id, discount, type, start,
 * end, present, price, point and title, all as strings. A caller steps through getData() twice to
 * reach the list. Every type is Serializable and has a setter for each field, so records can be
 * built or edited by hand.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Sj_Sction_Bean implements Serializable {
    private Sj_Sction_Bean.DataBeanX data;

    public Sj_Sction_Bean.DataBeanX getData() {
        return data;
    }

    public void setData(Sj_Sction_Bean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * Null until setData is called; the given list is stored without a copy.
         */
        private List<Sj_Sction_Bean.DataBeanX.DataBean> data;

        public List<Sj_Sction_Bean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<Sj_Sction_Bean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String id;
            /**
             * discount, price and point are strings with no format check; parse them before any
             * arithmetic.
             */
            private String discount;
            /**
             * type is text, so branch on it with equals, not ==, which compares references.
             */
            private String type;
            /**
             * start and end are stored as given, with no parsing or ordering check.
             */
            private String start;
            private String end;
            private String present;
            private String price;
            private String point;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getStart() {
                return start;
            }

            public void setStart(String start) {
                this.start = start;
            }

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getPresent() {
                return present;
            }

            public void setPresent(String present) {
                this.present = present;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPoint() {
                return point;
            }

            public void setPoint(String point) {
                this.point = point;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
