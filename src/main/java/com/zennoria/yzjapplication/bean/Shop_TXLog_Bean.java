/*
 * Nests a page of withdrawal records under data.data, so a caller goes getData().getData() to
 * reach the list. No type here is Serializable or has setters.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of traderstore/withdrawalrecord: a page of the store's withdrawals. */
public class Shop_TXLog_Bean {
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

        /** A withdrawal: phone, time, amount and status text. */
        public static class DataBean {
            private String trader_phone;
            private String createtime;
            /**
             * price is text; parse it before any sum, since no format check is made here.
             */
            private String price;
            private String status;

            public String getTrader_phone() {
                return trader_phone;
            }

            public String getCreatetime() {
                return createtime;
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
