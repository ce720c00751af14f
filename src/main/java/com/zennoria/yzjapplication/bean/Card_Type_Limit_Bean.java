/*
 * Holds the card types the user may create, together with a tip text. The reply nests as an outer
 * object, then a data object, then a list of type entries with title and value.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of card/typelimit: the card types this user may make, and the tip shown otherwise. */
public class Card_Type_Limit_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Allowed types and tip. */
    public static class DataBean {
        private String tips;
        /**
         * There is no setter, so this stays null unless the reply filled it. Check it for null as
         * well as for emptiness.
         */
        private List<CardTypeBean> card_type;

        public String getTips() {
            return tips;
        }

        public List<CardTypeBean> getCard_type() {
            return card_type;
        }

        /** An allowed card type. */
        public static class CardTypeBean {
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
}
