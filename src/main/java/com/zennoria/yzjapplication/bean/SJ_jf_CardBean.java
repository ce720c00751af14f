/*
 * The cards sit behind two layers: getData() returns the page, and the page's getData() returns
 * the card rows; either step may be null. The fields have no setters, so values come only from
 * reflective parsing.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of traderscore/cardlist: a page of the merchant's points cards. */
public class SJ_jf_CardBean {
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

        /** A points card: number, batch, points, status code and its text. */
        public static class DataBean {
            private String card_num;
            private String batch_num;
            private String score;
            /**
             * Being strings, status values are compared with equals, and score must be parsed
             * before any arithmetic.
             */
            private String status;
            private String c_status;

            public String getCard_num() {
                return card_num;
            }

            public String getBatch_num() {
                return batch_num;
            }

            public String getScore() {
                return score;
            }

            public String getStatus() {
                return status;
            }

            public String getC_status() {
                return c_status;
            }
        }
    }
}
