/*
 * Carries a merchant application as one DataBean of strings plus a picture list, each with a
 * getter and setter, so a form can fill it step by step and read it back. Both classes implement
 * Serializable, so the whole application can pass through Java serialization as long as the pic
 * list is serializable too. Nothing validates or cross-checks the fields: blanks, nulls and
 * mismatched pairs are stored as given.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SJ_Apply_Bean implements Serializable {
    /**
     * Null until setData runs, so getData() on a fresh bean returns null, not an empty DataBean.
     */
    private SJ_Apply_Bean.DataBean data;

    public SJ_Apply_Bean.DataBean getData() {
        return data;
    }

    public void setData(SJ_Apply_Bean.DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer SJ_Apply_Bean and serialized on its own.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String mobile;
        /**
         * card_hand, card_front and card_back are independent strings; a check that all three are
         * filled must test each one, since no method here reports completeness.
         */
        private String card_hand;
        private String card_front;
        private String card_back;
        private String license;
        /**
         * selltype sits beside selltypename, and subcatid beside subcatname. Each setter changes
         * one field only, so setting the id without the name leaves the old name in place.
         */
        private String selltype;
        private String selltypename;
        private String selldis;
        private String login_name;
        private String nickname;
        private String cate_name;
        private String subcatid;
        private String subcatname;
        private String law_name;
        private String identify;
        private String license_sn;
        private String address;
        /**
         * logo holds a single string while pic holds a list; their setters replace each one
         * wholesale.
         */
        private String logo;
        private String openingTime;
        private String servicePhone;
        private String description;
        /**
         * setPic stores the given list itself, so later adds or removes on the caller's list show
         * up in this bean. Serializing throws NotSerializableException if that list's class is not
         * serializable.
         */
        private List<String> pic;
        /**
         * lat and lnt are text. Converting them with Double.parseDouble throws
         * NullPointerException on null and NumberFormatException on text such as "abc".
         */
        private String lat;
        private String lnt;
        /**
         * status and memo are plain strings, and nothing here ties a memo to any particular status
         * value.
         */
        private String status;
        private String memo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCard_hand() {
            return card_hand;
        }

        public void setCard_hand(String card_hand) {
            this.card_hand = card_hand;
        }

        public String getCard_front() {
            return card_front;
        }

        public void setCard_front(String card_front) {
            this.card_front = card_front;
        }

        public String getCard_back() {
            return card_back;
        }

        public void setCard_back(String card_back) {
            this.card_back = card_back;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getSelltype() {
            return selltype;
        }

        public void setSelltype(String selltype) {
            this.selltype = selltype;
        }

        public String getSelltypename() {
            return selltypename;
        }

        public void setSelltypename(String selltypename) {
            this.selltypename = selltypename;
        }

        public String getSelldis() {
            return selldis;
        }

        public void setSelldis(String selldis) {
            this.selldis = selldis;
        }

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getSubcatid() {
            return subcatid;
        }

        public void setSubcatid(String subcatid) {
            this.subcatid = subcatid;
        }

        public String getSubcatname() {
            return subcatname;
        }

        public void setSubcatname(String subcatname) {
            this.subcatname = subcatname;
        }

        public String getLaw_name() {
            return law_name;
        }

        public void setLaw_name(String law_name) {
            this.law_name = law_name;
        }

        public String getIdentify() {
            return identify;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public String getLicense_sn() {
            return license_sn;
        }

        public void setLicense_sn(String license_sn) {
            this.license_sn = license_sn;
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

        public String getOpeningTime() {
            return openingTime;
        }

        public void setOpeningTime(String openingTime) {
            this.openingTime = openingTime;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<String> getPic() {
            return pic;
        }

        /**
         * Passing null clears the list; getPic() then returns null, and a caller that calls size()
         * on it throws NullPointerException.
         */
        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLnt() {
            return lnt;
        }

        public void setLnt(String lnt) {
            this.lnt = lnt;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
