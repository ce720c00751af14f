/*
 * Wraps a list of users, each with an id and a mobile number, both kept as strings.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class UsersBean implements Serializable {
    /**
     * Null until setData runs, so check it before iterating.
     */
    private List<UsersBean.DataBean> data;

    public List<UsersBean.DataBean> getData() {
        return data;
    }

    public void setData(List<UsersBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        /**
         * Kept as text, so leading zeros and any formatting survive; nothing here validates the
         * value.
         */
        private String mobile;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
