/*
 * Holds a reply with a single record under data, not a list. The record has id, title, price,
 * totle, start, end and an int status. Both types are Serializable and every field has a setter.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Sj_QuanBean implements Serializable {
    private Sj_QuanBean.DataBean data;

    public Sj_QuanBean.DataBean getData() {
        return data;
    }

    public void setData(Sj_QuanBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        /**
         * price is text; parse it before arithmetic.
         */
        private String price;
        private String totle;
        /**
         * start and end are kept as the given strings. No parsing or ordering check is made, so
         * nothing stops end from preceding start.
         */
        private String start;
        private String end;
        /**
         * An int that reads 0 until setStatus is called, so a missing status and 0 cannot be told
         * apart.
         */
        private int status;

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTotle() {
            return totle;
        }

        public void setTotle(String totle) {
            this.totle = totle;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
