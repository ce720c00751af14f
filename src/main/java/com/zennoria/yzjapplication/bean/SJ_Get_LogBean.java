package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class SJ_Get_LogBean implements Serializable {

    public static class DataBean implements Serializable {
        private String title;
        private String createtime;
        private String action;
        private String pre_shop_money;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getPre_shop_money() {
            return pre_shop_money;
        }

        public void setPre_shop_money(String pre_shop_money) {
            this.pre_shop_money = pre_shop_money;
        }
    }
}
