/*
 * Holds a merchant profile as one DataBean of plain strings. Neither class has setters or assigns
 * its fields, so values appear only when a reflective parser writes them; otherwise every getter
 * returns null. Unlike most beans in this package, neither class implements Serializable, so this
 * object cannot travel by Java serialization.
 */
package com.zennoria.yzjapplication.bean;

/** Reply of trader/info: the merchant's profile. */
public class SJ_Info_Bean {
    /**
     * Null when the reply carries no data object, so callers check getData() before reading any
     * field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Profile fields; addr may carry a detail in brackets, odt is "start-end", pic is comma separated. */
    public static class DataBean {
        private String phone;
        private String name;
        private String catid;
        private String cat;
        private String subcatid;
        private String subcatname;
        private String selltype;
        private String stypename;
        private String selldis;
        private String addr;
        private String logo;
        private String odt;
        private String stel;
        private String des;
        private String pic;
        /**
         * lat and lng are strings, so map code must parse them to numbers and handle null or
         * malformed text.
         */
        private String lat;
        private String lng;

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public String getCatid() {
            return catid;
        }

        public String getCat() {
            return cat;
        }

        public String getSubcatid() {
            return subcatid;
        }

        public String getSubcatname() {
            return subcatname;
        }

        public String getSelltype() {
            return selltype;
        }

        public String getStypename() {
            return stypename;
        }

        public String getSelldis() {
            return selldis;
        }

        public String getAddr() {
            return addr;
        }

        public String getLogo() {
            return logo;
        }

        public String getOdt() {
            return odt;
        }

        public String getStel() {
            return stel;
        }

        public String getDes() {
            return des;
        }

        public String getPic() {
            return pic;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
