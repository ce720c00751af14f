/*
 * Models a nested reply: a code, a msg and a DataBeanX that holds the list of DataBean records,
 * each with a note, a creation time and a score change.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of traderscore/userscorelog and traderscore/traderscorelog: one page of points records. */
public class Userscorelog {
    /**
     * code and msg have no getters, so only getData() exposes anything. Reaching the records takes
     * getData().getData(), and either level may be null.
     */
    private int code;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String note;
            private String create_at;
            /**
             * A string, so the sign and size of the change must be parsed before any sum.
             */
            private String change_score;

            public String getNote() {
                return note;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getChange_score() {
                return change_score;
            }
        }
    }
}
