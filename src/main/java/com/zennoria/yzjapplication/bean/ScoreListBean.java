/*
 * The rows sit two levels down, so a reader calls getData().getData() and checks each step for
 * null. Every level implements Serializable, so a row can be written with Java serialization.
 * There are no setters, so values appear only through reflective parsing.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of traderscore/scorelist: one page of the merchants the user holds points with.
 */
public class ScoreListBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String icon;
            private String name;
            /**
             * score is text, so parse it before totals or sorting. update_at is likewise an
             * unparsed string.
             */
            private String score;
            private String update_at;
            private String phone;
            private String order;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }

            public String getUpdate_at() {
                return update_at;
            }

            public String getPhone() {
                return phone;
            }

            public String getOrder() {
                return order;
            }
        }
    }
}
