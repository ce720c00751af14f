/*
 * Holds a list of entries, each with name, cid, id and tag strings and a nested list of SJ_Sub
 * items, giving a two-level tree. Both levels are Serializable, and so is SJ_Sub, so the whole
 * tree can be written with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SJ_Meua_Bean implements Serializable {
    private List<SJ_Meua_Bean.DataBean> data;

    public List<SJ_Meua_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<SJ_Meua_Bean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        /**
         * May be null or empty, since no default list is created, so callers check before
         * iterating.
         */
        private List<SJ_Sub> sub;
        private String cid;
        private String id;
        private String tag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SJ_Sub> getSub() {
            return sub;
        }

        public void setSub(List<SJ_Sub> sub) {
            this.sub = sub;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
