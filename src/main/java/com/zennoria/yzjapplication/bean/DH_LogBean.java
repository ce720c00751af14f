/*
 * Models a change log in three levels: an outer object, a data wrapper and the entries. Each entry
 * holds an item text, a creation time and a change value, all Strings with setters, and every
 * level is Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class DH_LogBean implements Serializable {
    private DH_LogBean.DataBeanX data;

    public DH_LogBean.DataBeanX getData() {
        return data;
    }

    public void setData(DH_LogBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * The entries are read as getData().getData(), and both calls can return null.
         */
        private List<DH_LogBean.DataBeanX.DataBean> data;

        public List<DH_LogBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<DH_LogBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String item;
            private String create_at;
            /**
             * change is text, so a value such as "-5" must be parsed before any arithmetic; the
             * class applies no format.
             */
            private String change;

            public String getItem() {
                return item;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getChange() {
                return change;
            }

            public void setChange(String change) {
                this.change = change;
            }
        }
    }
}
