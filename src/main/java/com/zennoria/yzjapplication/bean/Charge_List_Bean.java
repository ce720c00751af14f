/*
 * Holds one page of charging stations: a status code and message, then a list of station
 * summaries. Each summary has identity, opening time, free and total counts of direct and
 * alternate piles, address, distance, and the current and original direct fee remarks. Every class
 * is Serializable and has getters only, so values come only from the reply.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** A page of charging stations near the user (phone-charge/list). */
public class Charge_List_Bean implements Serializable {
    private int code;
    private String msg;
    /**
     * This is null if the reply had no list; an empty list is a page with no stations.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String stationId;
        private String stationName;
        private String openTime;
        /**
         * Counts and distance are text, so numeric use or sorting needs parsing. Plain string
         * order would put "10" before "9".
         */
        private String directFreeCount;
        private String directCount;
        private String alternateFreeCount;
        private String alternateCount;
        private String address;
        private String distance;
        private String directFeeRemark;
        private String originalDirectFeeRemark;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getDirectFreeCount() {
            return directFreeCount;
        }

        public String getDirectCount() {
            return directCount;
        }

        public String getAlternateFreeCount() {
            return alternateFreeCount;
        }

        public String getAlternateCount() {
            return alternateCount;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getDirectFeeRemark() {
            return directFeeRemark;
        }

        public String getOriginalDirectFeeRemark() {
            return originalDirectFeeRemark;
        }
    }
}
