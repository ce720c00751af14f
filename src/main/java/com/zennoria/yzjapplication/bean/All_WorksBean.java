/*
 * Wraps one page of article rows in two levels of data; every class is Serializable and every
 * value a string.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of article/search: one page of articles.
 */
public class All_WorksBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        /**
         * getData().getData() reaches the article list.
         */
        public List<DataBean> getData() {
            return data;
        }

        /**
         * An article; updatetime is a Unix time in seconds.
         */
        public static class DataBean implements Serializable {
            private String id;
            private String title;
            private String updatetime;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            /**
             * To build a java.util.Date, parse this as a long and multiply by 1000, because Date
             * counts milliseconds: "1" becomes 1000.
             */
            public String getUpdatetime() {
                return updatetime;
            }
        }
    }
}
