/*
 * A level holds a title, a description and a list of ContentBean entries, each an icon, two texts
 * and a flag. Both classes are Serializable, so a level can be passed between screens whole.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A member level of the member centre's "agent_level" list, with the powers it grants.
 */
public class Agent_Level_Bean implements Serializable {
    private String title;
    private String dsc;
    private List<ContentBean> content;

    public String getTitle() {
        return title;
    }

    public String getDsc() {
        return dsc;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One power of a level; isProfit "1" marks one the level earns from.
     */
    public static class ContentBean implements Serializable {
        private String icon;
        private String desc;
        private String content;
        private String isProfit;

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public String getContent() {
            return content;
        }

        /**
         * isProfit is a String, so test it with "1".equals(...) rather than ==.
         */
        public String getIsProfit() {
            return isProfit;
        }
    }
}
