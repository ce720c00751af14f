/*
 * A reply wrapper with a code and message around one DataCallBean, which holds the fee info,
 * summary figures and a list of per-day rows. Every class is Serializable, so the whole reply or
 * any part can go in an Intent or Bundle. Numeric values stay strings as sent.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** The agent call line's balance, fees and daily figures (call/aline). */
public class AccountLogBean implements Serializable {
    private int code;
    private String msg;
    private DataCallBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataCallBean getData() {
        return data;
    }

    public static class InfoBean implements Serializable {
        private String line_money;
        private String up_call_fee;
        private String call_fee;

        public String getLine_money() {
            return line_money;
        }

        public String getUp_call_fee() {
            return up_call_fee;
        }

        public String getCall_fee() {
            return call_fee;
        }
    }

    public static class DataCallBean implements Serializable {
        private InfoBean info;
        /**
         * call_rate and call_success appear twice: as totals here and per row in DataBean.
         */
        private String call_rate;
        private String call_success;
        private String consume_total;
        /**
         * The name data is used twice, so getData().getData() is the per-day list.
         */
        private List<DataBean> data;

        public InfoBean getInfo() {
            return info;
        }

        public String getCall_rate() {
            return call_rate;
        }

        public String getCall_success() {
            return call_success;
        }

        public String getConsume_total() {
            return consume_total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String consume;
            private String recharge_money;
            private String call_success;
            private String call_rate;
            /**
             * addtime is kept as text; no date parsing happens here.
             */
            private String addtime;

            public String getConsume() {
                return consume;
            }

            public String getRecharge_money() {
                return recharge_money;
            }

            public String getCall_success() {
                return call_success;
            }

            public String getCall_rate() {
                return call_rate;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
