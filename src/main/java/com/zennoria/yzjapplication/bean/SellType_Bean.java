/*
 * Holds a list of id and name pairs, and both classes are Serializable. The list is null until
 * setData or a parser fills it, so a picker built from it must check first.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SellType_Bean implements Serializable {
    private List<SellType_Bean.DataBean> data;

    public List<SellType_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<SellType_Bean.DataBean> data) {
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
