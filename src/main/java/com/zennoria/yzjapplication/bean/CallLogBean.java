/*
 * Same wrapper shape as AccountLogBean: a code and msg around DataBeanX, whose data list holds one
 * row per call. All classes are Serializable, and every row value is a string.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** A page of the user's bridged calls as the server recorded them (account/calllog). */
public class CallLogBean implements Serializable {
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String id;
            private String called;
            /**
             * createtime and hold_time are kept as text; no unit or format is applied here.
             */
            private String createtime;
            private String hold_time;
            /**
             * cost stays a string, so sums need parsing first.
             */
            private String cost;

            public String getId() {
                return id;
            }

            public String getCalled() {
                return called;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getHold_time() {
                return hold_time;
            }

            public String getCost() {
                return cost;
            }
        }
    }
}
