/*
 * A Serializable list of entries with a name and an image string, read through getters only; no
 * setters exist.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of category/childlist: the sub-categories of a themed zone, each with its icon.
 */
public class YXMeua_Bean implements Serializable {

    /**
     * Null unless filled from outside, so check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
