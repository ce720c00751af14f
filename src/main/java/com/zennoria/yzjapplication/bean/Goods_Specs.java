/*
 * Holds one attribute name with its option list, where each option pairs an attribute text with a
 * price string. It has no wrapper level, and it has setters for every field.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Goods_Specs implements Serializable {
    private String att_name;
    private List<Goods_Specs.OptionBean> option;

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }

    public List<Goods_Specs.OptionBean> getOption() {
        return option;
    }

    public void setOption(List<Goods_Specs.OptionBean> option) {
        this.option = option;
    }

    public static class OptionBean implements Serializable {
        private String attr;
        /**
         * price is text, so sums need parsing: "5" and "20.00" add to 25.0 only as doubles.
         */
        private String price;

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
