/*
 * Holds a list of money records, each with an amount, a memo and a creation time as Strings.
 * Setters allow building the list in code, and both levels are Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class ComList_Bean implements Serializable {
    /**
     * No code or message is kept, only this list, and it stays null until set.
     */
    private List<ComList_Bean.DataBean> data;

    public List<ComList_Bean.DataBean> getData() {
        return data;
    }

    public void setData(List<ComList_Bean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String money;
        private String memo;
        private String createtime;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
