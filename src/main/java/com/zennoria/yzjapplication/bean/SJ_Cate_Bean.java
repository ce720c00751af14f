/*
 * Holds a list of categories, each a DataBean of id and catename strings, with setters so a list
 * can be built or edited locally. Every class is Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SJ_Cate_Bean implements Serializable {
    private List<SJ_Cate_Bean.DataBean> data;

    public List<SJ_Cate_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<SJ_Cate_Bean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * id is text, so matching a selected category means comparing strings, as in
         * "3".equals(id), not comparing numbers.
         */
        private String id;
        private String catename;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }
    }
}
