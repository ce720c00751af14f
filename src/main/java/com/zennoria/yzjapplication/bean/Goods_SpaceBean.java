/*
 * Holds a code and two lists of zones. yx entries carry a title, description, cate and logo. zc
 * entries also carry a list of goods items typed as CommodyList.DataBean. It is read-only with no
 * setters, so the lists stay null until filled, and its own nested types implement Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of performance/index: the goods zones of the home feed.
 */
public class Goods_SpaceBean implements Serializable {
    /**
     * code reads 0 when unset.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * yx and zc are independent lists with no length relation between them, and each may be
         * null.
         */
        private List<YxBean> yx;
        private List<ZcBean> zc;

        public List<YxBean> getYx() {
            return yx;
        }

        public List<ZcBean> getZc() {
            return zc;
        }

        /**
         * A zone opened by its cate.
         */
        public static class YxBean implements Serializable {
            private String title;
            private String desc;
            private String cate;
            private String logo;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getCate() {
                return cate;
            }

            public String getLogo() {
                return logo;
            }
        }

        /**
         * A zone opened by its cname, with a row of its goods.
         */
        public static class ZcBean implements Serializable {
            private String title;
            private String desc;
            private String cname;
            private String logo;
            /**
             * Its elements are CommodyList.DataBean, so writing a ZcBean through Java
             * serialization also needs that class to be Serializable. Otherwise a
             * NotSerializableException is thrown.
             */
            private List<CommodyList.DataBean> list;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getCname() {
                return cname;
            }

            public String getLogo() {
                return logo;
            }

            public List<CommodyList.DataBean> getList() {
                return list;
            }
        }
    }
}
