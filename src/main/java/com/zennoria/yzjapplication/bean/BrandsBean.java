/*
 * Reply holder: data.list holds named groups, each with its own RecordBean list, and data.record
 * holds a flat RecordBean list. Both use the same RecordBean type, so one row layout can show a
 * site from either list. Every class is Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of adv/home and ad/home: the portal's site groups and the sites the user visited.
 */
public class BrandsBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBeanX> list;
        private List<RecordBean> record;

        public List<ListBeanX> getList() {
            return list;
        }

        public List<RecordBean> getRecord() {
            return record;
        }

        /**
         * A group of sites, shown as one tab.
         */
        public static class ListBeanX implements Serializable {
            private String name;
            /**
             * RecordBean is declared on BrandsBean, not DataBean, yet it is used here and in
             * record.
             */
            private List<RecordBean> list;

            public String getName() {
                return name;
            }

            public List<RecordBean> getList() {
                return list;
            }
        }
    }

    /**
     * A site: its icon, name, average rebate and address.
     */
    public static class RecordBean implements Serializable {
        private String pic1;
        private String txt1;
        private String pic1_url;
        /**
         * avg_rebate stays text; any formatting or parsing is left to the caller.
         */
        private String avg_rebate;

        public String getPic1() {
            return pic1;
        }

        public String getTxt1() {
            return txt1;
        }

        public String getPic1_url() {
            return pic1_url;
        }

        public String getAvg_rebate() {
            return avg_rebate;
        }
    }
}
