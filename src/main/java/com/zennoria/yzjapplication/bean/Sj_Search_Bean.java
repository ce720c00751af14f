/*
 * Nests a page of merchant records under data.data, reached by calling getData() twice and walking
 * the list. No type here implements Serializable or has setters, so the records are only read
 * through getters.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of agent/tradelist: a page of the agent's merchants. */
public class Sj_Search_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /** The page. */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /** A merchant: id, login name, shop name, logo, commission and join time. */
        public static class DataBean {
            /**
             * id is a string, so match merchants with equals, not ==.
             */
            private String id;
            private String login_name;
            private String shop_name;
            private String logo;
            /**
             * commission is a string; parse it before summing across merchants, since nothing here
             * checks its format.
             */
            private String commission;
            private String createtime;

            public String getId() {
                return id;
            }

            public String getLogin_name() {
                return login_name;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getLogo() {
                return logo;
            }

            public String getCommission() {
                return commission;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
