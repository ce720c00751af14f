/*
 * Holds the printer list as a read-only reply. With no setters or constructors, the fields can be
 * filled only reflectively, and every getter returns null until then.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of trader/printer: the merchant's bound cloud printers. */
public class Printer_Bean {
    /**
     * Returned as the stored reference; null here means no list was filled, which is a different
     * state from an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A printer: serial number, logo, name and model. */
    public static class DataBean {
        private String sn;
        private String logo;
        private String name;
        private String pr_model;

        public String getSn() {
            return sn;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getPr_model() {
            return pr_model;
        }
    }
}
