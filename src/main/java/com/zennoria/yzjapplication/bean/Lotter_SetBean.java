/*
 * Nests the settings in one DataBean and the prizes as a list of PrizeBean inside it. All values
 * are strings behind getters only, so they are filled only by reflection and stay null when
 * absent.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of lotteryset/traderset: a merchant's lottery settings and the prizes in its slots. */
public class Lotter_SetBean {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /** "1" lottery on, "0" off. */
        private String status;
        private String trader_order;
        /**
         * limit_num, lottery_socre and limit_distance arrive as strings, so any numeric check on
         * them needs parsing and must allow for null.
         */
        private String limit_num;
        private String lottery_socre;
        private String limit_distance;
        private String rule_text;
        /**
         * A prize's index in this list says nothing about its slot; place prizes by their position
         * value.
         */
        private List<PrizeBean> prize;

        public String getId() {
            return id;
        }

        /**
         * Compare with equals against the string, not by parsing; null when the reply left it out.
         */
        public String getStatus() {
            return status;
        }

        public String getTrader_order() {
            return trader_order;
        }

        public String getLimit_num() {
            return limit_num;
        }

        public String getLottery_socre() {
            return lottery_socre;
        }

        public String getLimit_distance() {
            return limit_distance;
        }

        public String getRule_text() {
            return rule_text;
        }

        public List<PrizeBean> getPrize() {
            return prize;
        }

        public static class PrizeBean {
            private String id;
            private String name;
            private String icon;
            /** Slot "1" to "8". */
            private String position;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getPosition() {
                return position;
            }
        }
    }
}
