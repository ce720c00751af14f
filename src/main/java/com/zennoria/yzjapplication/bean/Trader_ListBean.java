/*
 * Exposes a list of entries with nickname, address and order Strings, all read-only. Neither class
 * implements Serializable, unlike most beans beside it, so an instance cannot go through Java
 * serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** trader/list: the shops of the signed-in merchant; order is the shop's number. */
public class Trader_ListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String address;
        private String order;

        public String getNickname() {
            return nickname;
        }

        public String getAddress() {
            return address;
        }

        public String getOrder() {
            return order;
        }
    }
}
