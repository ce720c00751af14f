/*
 * A two-level tree of choices: each DataBean has a label, a value and a list of SonBean children
 * with the same two fields. Only the top level has children, so the tree is at most two levels
 * deep.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of agent/stationcate: the in-app pages an ad can open, with their sub-pages. */
public class Ad_Cate_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A page: its label (text), its route (value) and sub-pages. */
    public static class DataBean {
        private String text;
        private String value;
        private List<SonBean> son;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public List<SonBean> getSon() {
            return son;
        }

        /** A sub-page: label and route. */
        public static class SonBean {
            private String text;
            private String value;

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
