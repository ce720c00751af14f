/*
 * Keeps only the data part: a flat record of name, id card number, licence number, payout account,
 * province, city and four image fields, all Strings with getters only.
 */
package com.zennoria.yzjapplication.bean;

/**
 * The user's earlier agent qualification application (agent/leaderapply), to prefill the form.
 */
public class DL_UP_Bean {
    /**
     * This is null if the reply carried no data object, so check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String idcard;
        private String license_sn;
        private String pay_account;
        private String province;
        private String city;
        /**
         * The four image fields are single Strings, and any of them is null when unset, so
         * prefilling must check each one.
         */
        private String card_hand;
        private String card_front;
        private String card_back;
        private String license;

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getLicense_sn() {
            return license_sn;
        }

        public String getPay_account() {
            return pay_account;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCard_hand() {
            return card_hand;
        }

        public String getCard_front() {
            return card_front;
        }

        public String getCard_back() {
            return card_back;
        }

        public String getLicense() {
            return license;
        }
    }
}
