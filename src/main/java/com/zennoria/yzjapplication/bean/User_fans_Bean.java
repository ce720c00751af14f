/*
 * A read-only reply wrapper: one data object with four int counters and a list typed as
 * FansBean.DataBean.ListBean, so the fan rows reuse another bean's row type.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * The fan counters of account/fans: direct, indirect, invited today and yesterday, and the fans' page.
 */
public class User_fans_Bean {
    /**
     * No setter is declared, so the fields stay null, or 0 for the ints, unless something outside
     * the class fills them.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Unlike most beans here, these classes do not implement Serializable, so they cannot go
         * through Java serialization as a whole.
         */
        private int dir_count;
        private int indir_count;
        private int day_invite;
        private int yes_day_invite;
        private List<FansBean.DataBean.ListBean> list;

        public int getDir_count() {
            return dir_count;
        }

        public int getIndir_count() {
            return indir_count;
        }

        public int getDay_invite() {
            return day_invite;
        }

        public int getYes_day_invite() {
            return yes_day_invite;
        }

        public List<FansBean.DataBean.ListBean> getList() {
            return list;
        }
    }
}
