/*
 * Shops sit two levels deep: the outer bean holds a DataBeanX, whose list holds DataBean rows of
 * phone, order, avatar, name and hot. A reader calls getData().getData() and checks each level for
 * null, since nothing creates defaults. All three levels are Serializable, so the tree can be
 * written with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Shop_Bean implements Serializable {
    private Shop_Bean.DataBeanX data;

    public Shop_Bean.DataBeanX getData() {
        return data;
    }

    public void setData(Shop_Bean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<Shop_Bean.DataBeanX.DataBean> data;

        public List<Shop_Bean.DataBeanX.DataBean> getData() {
            return data;
        }

        /**
         * Stores the caller's list as it is, so later changes to that list show here.
         */
        public void setData(List<Shop_Bean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String phone;
            private String order;
            private String avatar;
            private String name;
            /**
             * hot and order are strings, so parse them before sorting; compared as text, "10"
             * comes before "9".
             */
            private String hot;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getOrder() {
                return order;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHot() {
                return hot;
            }

            public void setHot(String hot) {
                this.hot = hot;
            }
        }
    }
}
