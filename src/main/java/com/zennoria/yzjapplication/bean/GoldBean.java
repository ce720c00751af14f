/*
 * Holds a page of entries, each with a gold amount, a price and a status, nested so that the list
 * is getData().getData(). It is read-only through getters.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of signin/alog: one page of gold exchange applications. */
public class GoldBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Null, not empty, when unset, so loops over it must guard against null.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * gold and price are text; parse them before any arithmetic.
             */
            private String gold;
            private String price;
            /** "0" under review, "1" done, "2" refused. */
            private String status;

            public String getGold() {
                return gold;
            }

            public String getPrice() {
                return price;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
