/*
 * Carries the bindable printer models through getters only, so values arrive reflectively, and an
 * unfilled data reads as null rather than as an empty list.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of trader/printermodel: the printer models that can be bound. */
public class Printer_Sn_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A model: its code and display name. */
    public static class DataBean {
        private String model;
        private String name;

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }
    }
}
