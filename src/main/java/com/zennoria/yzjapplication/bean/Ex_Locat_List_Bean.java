/*
 * Holds a list of shipping address entries, each with a contact name, phone, coordinates, a
 * default flag and an id, all stored as strings. The root only wraps the list. Callers index
 * getData() directly, and it is null rather than empty when never set.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Ex_Locat_List_Bean implements Serializable {
    private List<Ex_Locat_List_Bean.DataBean> data;

    public List<Ex_Locat_List_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<Ex_Locat_List_Bean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String shipping_address;
        private String shipping_name;
        private String shipping_phone;
        /**
         * Latitude and longitude are text, so map or distance code must parse them, e.g.
         * Double.parseDouble("31.2"). A null or empty value fails at that parse.
         */
        private String shipping_lat;
        private String shipping_lng;
        /**
         * is_default is a String, not a boolean, so checks must compare text. This class does not
         * fix which values it may take.
         */
        private String is_default;
        /**
         * id is text too, so use equals, not ==, when matching an entry.
         */
        private String id;

        public String getShipping_address() {
            return shipping_address;
        }

        public void setShipping_address(String shipping_address) {
            this.shipping_address = shipping_address;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public void setShipping_name(String shipping_name) {
            this.shipping_name = shipping_name;
        }

        public String getShipping_phone() {
            return shipping_phone;
        }

        public void setShipping_phone(String shipping_phone) {
            this.shipping_phone = shipping_phone;
        }

        public String getShipping_lat() {
            return shipping_lat;
        }

        public void setShipping_lat(String shipping_lat) {
            this.shipping_lat = shipping_lat;
        }

        public String getShipping_lng() {
            return shipping_lng;
        }

        public void setShipping_lng(String shipping_lng) {
            this.shipping_lng = shipping_lng;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
