/*
 * Holds only the list of card types, each a title paired with a value. The bean keeps no status
 * code or message.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of card/cardtype: the recharge-card types, title and value. */
public class Card_Type_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A card type. */
    public static class DataBean {
        private String title;
        private String val;

        public String getTitle() {
            return title;
        }

        public String getVal() {
            return val;
        }
    }
}
