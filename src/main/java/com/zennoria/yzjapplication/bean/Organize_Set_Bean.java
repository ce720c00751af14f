/*
 * Holds a list of settings. Both classes have getters only, so values come in by reflection or
 * deserialization and otherwise stay null. Neither class is Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of organize/viplist: the organisation's settings per VIP level. */
public class Organize_Set_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A setting: level logo, title, description (template), parameter name and value. */
    public static class DataBean {
        private String logo;
        private String title;
        private String template;
        private String name;
        /**
         * Text, so a numeric setting needs parsing before use.
         */
        private String value;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getTemplate() {
            return template;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
