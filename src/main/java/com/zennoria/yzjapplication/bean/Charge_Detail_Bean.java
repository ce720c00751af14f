/*
 * Holds the detail of one charging station: a status code and message, then a data object. That
 * object has the station's name, logo, address, coordinates, opening and current time and
 * distance. It also has free and total counts and price remark texts for direct and alternate
 * piles, and two lists of time periods with their price and service price. Every value but the
 * code is a String, and every class is Serializable, so the tree serializes as one unit.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** One charging station with its fast/slow counts and price periods (phone-charge/detail). */
public class Charge_Detail_Bean implements Serializable {
    /**
     * This is an int, so it reads 0 when the reply had no code rather than null.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String stationId;
        private String stationName;
        private String logo;
        private String address;
        private String distance;
        private String openTime;
        private String currentTime;
        /**
         * Counts arrive as text. Comparing free with total, such as 3 of 8, needs both parsed
         * first, and a null or non-numeric value makes Integer.parseInt throw.
         */
        private String directFreeCount;
        private String directCount;
        private String alternateFreeCount;
        private String alternateCount;
        private String directFeeRemark;
        private String alternateFeeRemark;
        private String directServicePriceRemark;
        private String directElecPriceRemark;
        private String originalDirectServicePriceRemark;
        private String alternateServicePriceRemark;
        private String alternateElecPriceRemark;
        private String originalAlternateServicePriceRemark;
        /**
         * Coordinates are Strings. They need Double.parseDouble before use, and that throws on
         * null or malformed text.
         */
        private String stationLat;
        private String stationLng;
        /**
         * These are the per-period price lists for each pile kind. Both getters return the stored
         * list itself, so changes a caller makes to it alter this bean.
         */
        private List<Charge_msg> directlist;
        private List<Charge_msg> alternatelist;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public String getLogo() {
            return logo;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getCurrentTime() {
            return currentTime;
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

        public String getDirectFeeRemark() {
            return directFeeRemark;
        }

        public String getAlternateFeeRemark() {
            return alternateFeeRemark;
        }

        public String getDirectServicePriceRemark() {
            return directServicePriceRemark;
        }

        public String getDirectElecPriceRemark() {
            return directElecPriceRemark;
        }

        public String getOriginalDirectServicePriceRemark() {
            return originalDirectServicePriceRemark;
        }

        public String getAlternateServicePriceRemark() {
            return alternateServicePriceRemark;
        }

        public String getAlternateElecPriceRemark() {
            return alternateElecPriceRemark;
        }

        public String getOriginalAlternateServicePriceRemark() {
            return originalAlternateServicePriceRemark;
        }

        public String getStationLat() {
            return stationLat;
        }

        public String getStationLng() {
            return stationLng;
        }

        public List<Charge_msg> getDirectlist() {
            return directlist;
        }

        public List<Charge_msg> getAlternatelist() {
            return alternatelist;
        }

        /**
         * One price period: a time text with its price and service price, all kept as Strings. It
         * must stay Serializable because the enclosing lists are serialized with the station.
         */
        public static class Charge_msg implements Serializable {
            private String time;
            private String price;
            private String server_price;

            public String getTime() {
                return time;
            }

            public String getPrice() {
                return price;
            }

            public String getServer_price() {
                return server_price;
            }
        }
    }
}
