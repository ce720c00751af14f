/*
 * Carries one reply of earnings figures as a single nested object holding twenty text values.
 * Neither class has setters or a constructor beyond the default, so outside reflection or
 * deserialization every field keeps its default of null. Callers read through getData() and then
 * one getter per figure, and a null from getData() means the reply carried nothing.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

/**
 * Reply of account/profit: order counts, estimated earnings and settlements per period.
 */
public class New_Profit_Bean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Twenty fields in four groups of five: day_, yes_, the month group and the pre group.
         * Each group has a my_ order count, a my_ reckon value, an order count, a reckon value and
         * a settle value, all as strings, so sums or comparisons need parsing first.
         */
        private String day_my_order_num;
        private String day_my_reckon_profit;
        private String day_order_num;
        private String day_reckon_profit;
        private String day_settle;
        private String yes_my_order_num;
        private String yes_my_reckon_profit;
        private String yes_order_num;
        private String yes_reckon_profit;
        private String yes_settle;
        /**
         * The month group mixes prefixes (moneth_, my_, month_, none, mon_), and so does the pre
         * group below (pre_m_, pre_my_, pre_, pre_mon_). A getter therefore cannot be found by
         * swapping one prefix for another; each must be named as it stands.
         */
        private String moneth_my_order_num;
        private String my_reckon_money;
        private String month_order_num;
        private String reckon_money;
        private String mon_settle;
        private String pre_m_my_order_num;
        private String pre_my_reckon_money;
        private String pre_m_order_num;
        private String pre_reckon_money;
        private String pre_mon_settle;

        public String getDay_my_order_num() {
            return day_my_order_num;
        }

        public String getDay_my_reckon_profit() {
            return day_my_reckon_profit;
        }

        public String getDay_order_num() {
            return day_order_num;
        }

        public String getDay_reckon_profit() {
            return day_reckon_profit;
        }

        public String getDay_settle() {
            return day_settle;
        }

        public String getYes_my_order_num() {
            return yes_my_order_num;
        }

        public String getYes_my_reckon_profit() {
            return yes_my_reckon_profit;
        }

        public String getYes_order_num() {
            return yes_order_num;
        }

        public String getYes_reckon_profit() {
            return yes_reckon_profit;
        }

        public String getYes_settle() {
            return yes_settle;
        }

        public String getMoneth_my_order_num() {
            return moneth_my_order_num;
        }

        public String getMy_reckon_money() {
            return my_reckon_money;
        }

        public String getMonth_order_num() {
            return month_order_num;
        }

        public String getReckon_money() {
            return reckon_money;
        }

        public String getMon_settle() {
            return mon_settle;
        }

        public String getPre_m_my_order_num() {
            return pre_m_my_order_num;
        }

        public String getPre_my_reckon_money() {
            return pre_my_reckon_money;
        }

        public String getPre_m_order_num() {
            return pre_m_order_num;
        }

        public String getPre_reckon_money() {
            return pre_reckon_money;
        }

        public String getPre_mon_settle() {
            return pre_mon_settle;
        }
    }
}
