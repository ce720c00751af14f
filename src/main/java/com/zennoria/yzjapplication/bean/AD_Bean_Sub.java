/*
 * Holds one ad slot and its list of ads; the fields have getters only, so they are filled by code
 * that sets fields directly, as Gson parsing does.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** One ad slot of agent/adv: its name, position code and the ads placed in it. */
public class AD_Bean_Sub {
    private String name;
    /**
     * position is an int here but a String in ListBean.
     */
    private int position;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** One ad of a slot; handed to New_Add_Activity for editing. */
    public static class ListBean implements Serializable {
        /**
         * ListBean is Serializable with no serialVersionUID, so the JVM derives one from the class
         * shape; the outer class is not Serializable at all.
         */
        private String id;
        private String txt1;
        private String pic1;
        private String pic1_url;
        private String position;
        private String tag;
        private String status;

        public String getId() {
            return id;
        }

        public String getTxt1() {
            return txt1;
        }

        public String getPic1() {
            return pic1;
        }

        public String getPic1_url() {
            return pic1_url;
        }

        public String getPosition() {
            return position;
        }

        public String getTag() {
            return tag;
        }

        public String getStatus() {
            return status;
        }
    }
}
