/*
 * Models a page of earnings records: a numeric code plus DataBeanX, whose list holds one DataBean
 * per record. Callers read getData().getData() and must null-check both levels.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/profitinfo: one page of earnings records.
 */
public class ProfitinfoBean implements Serializable {
    /**
     * An int, so if the reply leaves it out it stays 0 and cannot be told apart from an explicit
     * 0.
     */
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * ctype names the kind of earning: money, partner_money or leader_money.
         */
        public static class DataBean implements Serializable {
            private String ctype;
            /**
             * Kept as text, so summing records means parsing each one; for example "1.20" and
             * "0.80" give 2.0.
             */
            private String commission;
            private String createtime;

            public String getCtype() {
                return ctype;
            }

            public String getCommission() {
                return commission;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
