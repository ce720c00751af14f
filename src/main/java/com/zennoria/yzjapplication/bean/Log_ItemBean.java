/*
 * Holds the record list under data. Each DataBean gives a title, createtime and pre_shop_money,
 * all strings behind getters only, so only reflection fills them.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * A page of the agent's voucher pre-charge records (call/prelog).
 */
public class Log_ItemBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String createtime;
        private String pre_shop_money;

        public String getTitle() {
            return title;
        }

        public String getCreatetime() {
            return createtime;
        }

        /**
         * The amount stays a string; parse it before adding records up.
         */
        public String getPre_shop_money() {
            return pre_shop_money;
        }
    }
}
