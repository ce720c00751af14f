package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Organize_Bean implements Serializable {

    public static class DataBean implements Serializable {
        private String org_name;
        private String desc;
        private String joinFee;
        private List<Organize_Bean.DataBean.VipListBean> vip_list;
        private String toppic;
        private String logo;
        private String userNum;
        private String traderNum;
        private String mobile;
        private String address;
        private String org_sn;
        private String is_join;

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getJoinFee() {
            return joinFee;
        }

        public void setJoinFee(String joinFee) {
            this.joinFee = joinFee;
        }

        public List<Organize_Bean.DataBean.VipListBean> getVip_list() {
            return vip_list;
        }

        public void setVip_list(List<Organize_Bean.DataBean.VipListBean> vip_list) {
            this.vip_list = vip_list;
        }

        public String getToppic() {
            return toppic;
        }

        public void setToppic(String toppic) {
            this.toppic = toppic;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getUserNum() {
            return userNum;
        }

        public void setUserNum(String userNum) {
            this.userNum = userNum;
        }

        public String getTraderNum() {
            return traderNum;
        }

        public void setTraderNum(String traderNum) {
            this.traderNum = traderNum;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getOrg_sn() {
            return org_sn;
        }

        public void setOrg_sn(String org_sn) {
            this.org_sn = org_sn;
        }

        public String getIs_join() {
            return is_join;
        }

        public void setIs_join(String is_join) {
            this.is_join = is_join;
        }

        public static class VipListBean implements Serializable {
            private String title;
            private String logo;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }
    }
}
