/*
 * Holds a list of id and name pairs, both strings. The bean and its entries are Serializable and
 * every field has a setter, so lists can be built in code too.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Meua_List_Bean implements Serializable {
    private List<Meua_List_Bean.DataBean> data;

    public List<Meua_List_Bean.DataBean> getData() {
        return data;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setData(List<Meua_List_Bean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
