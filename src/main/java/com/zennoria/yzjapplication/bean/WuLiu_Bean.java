/*
 * Wraps one data object whose shipping_state is a list of entries, each with a status text and a
 * time text. Callers go through getData().getShipping_state() and check each level for null.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class WuLiu_Bean implements Serializable {
    private WuLiu_Bean.DataBean data;

    public WuLiu_Bean.DataBean getData() {
        return data;
    }

    public void setData(WuLiu_Bean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * The list keeps whatever order it was filled in; nothing here sorts it by time.
         */
        private List<WuLiu_Bean.DataBean.ShippingStateBean> shipping_state;

        public List<WuLiu_Bean.DataBean.ShippingStateBean> getShipping_state() {
            return shipping_state;
        }

        public void setShipping_state(List<WuLiu_Bean.DataBean.ShippingStateBean> shipping_state) {
            this.shipping_state = shipping_state;
        }

        public static class ShippingStateBean implements Serializable {
            private String status;
            /**
             * The time is a plain string, so sorting it as text only works if every value shares
             * one fixed-width format.
             */
            private String time;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
