/*
 * Getters only: getData() returns the page, whose own getData() returns the records, and either
 * may be null.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of agent/callcom: a page of call commission records. */
public class XL_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /** The page. */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /** A record: text, time and commission. */
        public static class DataBean {
            private String memo;
            private String createtime;
            /**
             * commission and createtime are strings, so totals or date comparisons need parsing
             * first. The fields stay null unless filled from outside.
             */
            private String commission;

            public String getMemo() {
                return memo;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getCommission() {
                return commission;
            }
        }
    }
}
