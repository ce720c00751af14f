/*
 * Carries an int code and a list of entries, each with a title, name, level id, four icon strings,
 * an info list of desc/icon pairs and a list of content texts. Callers read the code first, then
 * walk getData() and each entry's nested lists. All nested classes are Serializable, so the whole
 * graph serializes with the outer object.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Up_MsgBean implements Serializable {
    /**
     * An int, so a code that was never set reads as 0.
     */
    private int code;
    private List<Up_MsgBean.DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Up_MsgBean.DataBean> getData() {
        return data;
    }

    public void setData(List<Up_MsgBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String title;
        /**
         * Either nested list may be null if it was never set, so check before iterating.
         */
        private List<Up_MsgBean.DataBean.InfoBean> info;
        private List<Up_MsgBean.DataBean.ListBean> list;
        private String name;
        /**
         * Has the same name as Up_Bean.DataBean's level_id, but the two classes share no type, so
         * values pass between them only through their getters and setters.
         */
        private String level_id;
        /**
         * Four separate icon fields, all plain strings. Nothing here ties them to each other or
         * checks that they are set.
         */
        private String big_icon;
        private String small_icon;
        private String t_b_icon;
        private String t_s_icon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Up_MsgBean.DataBean.InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<Up_MsgBean.DataBean.InfoBean> info) {
            this.info = info;
        }

        public List<Up_MsgBean.DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<Up_MsgBean.DataBean.ListBean> list) {
            this.list = list;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel_id() {
            return level_id;
        }

        public void setLevel_id(String level_id) {
            this.level_id = level_id;
        }

        public String getBig_icon() {
            return big_icon;
        }

        public void setBig_icon(String big_icon) {
            this.big_icon = big_icon;
        }

        public String getSmall_icon() {
            return small_icon;
        }

        public void setSmall_icon(String small_icon) {
            this.small_icon = small_icon;
        }

        public String getT_b_icon() {
            return t_b_icon;
        }

        public void setT_b_icon(String t_b_icon) {
            this.t_b_icon = t_b_icon;
        }

        public String getT_s_icon() {
            return t_s_icon;
        }

        public void setT_s_icon(String t_s_icon) {
            this.t_s_icon = t_s_icon;
        }

        /**
         * Wraps a single content string, and each element of list is one such text.
         */
        public static class ListBean implements Serializable {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Unrelated to Up_Bean.DataBean.InfoBean despite the same name and the two shared fields.
         */
        public static class InfoBean implements Serializable {
            private String desc;
            private String icon;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
