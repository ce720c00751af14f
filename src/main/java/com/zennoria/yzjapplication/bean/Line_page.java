/*
 * Nests a DataBean under data, which in turn holds a list of ListBean packages. Every level has
 * getters only, so its fields can be set only by reflection. None of these types is Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of call/asuite: the call-line balance, account and the packages on sale. */
public class Line_page {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String call_money;
        private String account;
        private List<ListBean> list;

        public String getCall_money() {
            return call_money;
        }

        public String getAccount() {
            return account;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String price;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            /**
             * The price stays a string exactly as stored. Parse it before any sum or comparison,
             * and expect null if it is absent.
             */
            public String getPrice() {
                return price;
            }
        }
    }
}
