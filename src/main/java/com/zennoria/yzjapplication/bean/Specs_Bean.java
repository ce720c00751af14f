/*
 * Describes one attribute and its selectable options, each with a text, a price string and a
 * selection flag that the setters let callers flip. Both classes implement Serializable, so the
 * bean and its options serialize together if the list itself is serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Specs_Bean implements Serializable {
    private String att_name;
    private List<Specs_Bean.OptionBean> option;

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }

    public List<Specs_Bean.OptionBean> getOption() {
        return option;
    }

    public void setOption(List<Specs_Bean.OptionBean> option) {
        this.option = option;
    }

    public static class OptionBean implements Serializable {
        /**
         * Primitive, so it starts false rather than null, and its getter uses the get prefix, not
         * is.
         */
        private boolean attr_sel;
        private String attr;
        private String price;

        public boolean getAttr_sel() {
            return attr_sel;
        }

        public void setAttr_sel(boolean attr_sel) {
            this.attr_sel = attr_sel;
        }

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
