/*
 * Holds one organisation's record under getData(). The record has its profile (name, place,
 * address, description, logo, top picture), contact and identity fields, and a status given both
 * as a value and as a display string. Every field is a string with its own getter and setter, so
 * an instance can be filled from input and edited one field at a time. Both classes are
 * Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Organize_Info_Bean implements Serializable {
    private Organize_Info_Bean.DataBean data;

    public Organize_Info_Bean.DataBean getData() {
        return data;
    }

    public void setData(Organize_Info_Bean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Text, not a boolean, so comparisons go by string, and an unset value is null.
         */
        private String open_join;
        private String cid;
        private String org_name;
        private String localplace;
        private String law_name;
        /**
         * idcard_sn and license_sn are plain text, with no checks on their format or length.
         */
        private String idcard_sn;
        private String mobile;
        private String desc;
        private String license_sn;
        private String username;
        private String address;
        private String logo;
        private String toppic;
        /**
         * status and status_str are independent fields: setStatus leaves status_str as it was, so
         * code that changes one must set the other to keep them matching.
         */
        private String status;
        private String status_str;
        /**
         * idcard_hand, idcard_front, idcard_back and license are plain strings like logo; nothing
         * here checks their form or that all four are present.
         */
        private String idcard_hand;
        private String idcard_front;
        private String idcard_back;
        private String license;

        public String getOpen_join() {
            return open_join;
        }

        public void setOpen_join(String open_join) {
            this.open_join = open_join;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getLocalplace() {
            return localplace;
        }

        public void setLocalplace(String localplace) {
            this.localplace = localplace;
        }

        public String getLaw_name() {
            return law_name;
        }

        public void setLaw_name(String law_name) {
            this.law_name = law_name;
        }

        public String getIdcard_sn() {
            return idcard_sn;
        }

        public void setIdcard_sn(String idcard_sn) {
            this.idcard_sn = idcard_sn;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLicense_sn() {
            return license_sn;
        }

        public void setLicense_sn(String license_sn) {
            this.license_sn = license_sn;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getToppic() {
            return toppic;
        }

        public void setToppic(String toppic) {
            this.toppic = toppic;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_str() {
            return status_str;
        }

        public void setStatus_str(String status_str) {
            this.status_str = status_str;
        }

        public String getIdcard_hand() {
            return idcard_hand;
        }

        public void setIdcard_hand(String idcard_hand) {
            this.idcard_hand = idcard_hand;
        }

        public String getIdcard_front() {
            return idcard_front;
        }

        public void setIdcard_front(String idcard_front) {
            this.idcard_front = idcard_front;
        }

        public String getIdcard_back() {
            return idcard_back;
        }

        public void setIdcard_back(String idcard_back) {
            this.idcard_back = idcard_back;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }
    }
}
