/*
 * Nests totals and days: the outer bean holds a DataBeanX with order_total, sales_total and the
 * list of day rows. All values are strings and there are no setters, so fields are set only by
 * reflective parsing. A chart must parse each count before plotting.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of trader/report: order and sales totals and the per-day rows of the period. */
public class SJ_Report_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /** Totals and days. */
    public static class DataBeanX {
        private String order_total;
        private String sales_total;
        private List<DataBean> data;

        public String getOrder_total() {
            return order_total;
        }

        public String getSales_total() {
            return sales_total;
        }

        /**
         * Returns the stored list itself, or null if the reply had no rows.
         */
        public List<DataBean> getData() {
            return data;
        }

        /** A day: its label, order count and sales. */
        public static class DataBean {
            private String sale_day;
            private String order_num;
            private String sales_num;

            public String getSale_day() {
                return sale_day;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getSales_num() {
                return sales_num;
            }
        }
    }
}
