/*
 * Holds one data object rather than a list: province and city lists, several text fields (level
 * id, area, total progress, id card, title, header) and two lists of nested entries, InfoBean and
 * ListBean. UpgradeDispatcher.dispatchUpgradeClicked passes a DataBean of this type to its
 * listener. Every class in the chain implements Serializable, so the whole object graph can go
 * through Java serialization together.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Up_Bean implements Serializable {
    /**
     * Null until setData is called, so it must be checked before any getter on the nested data.
     */
    private Up_Bean.DataBean data;

    public Up_Bean.DataBean getData() {
        return data;
    }

    public void setData(Up_Bean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Declared as the concrete ArrayList, so setProvinceList and setCityList accept only
         * ArrayList. A plain List from elsewhere has to be wrapped first, for example new
         * ArrayList<>(list).
         */
        private ArrayList<String> provinceList;
        /**
         * A list of lists: each element is itself a list of strings, and the inner lists keep
         * whatever List type they were given.
         */
        private ArrayList<List<String>> cityList;
        private String level_id;
        private String agentarea;
        /**
         * Kept as text, like the progress field in ListBean; convert it before using it as a
         * number.
         */
        private String total_progress;
        private String idcard;
        private String title;
        /**
         * Both lists stay null when never set, and callers must tell a missing list apart from an
         * empty one.
         */
        private List<Up_Bean.DataBean.InfoBean> info;
        private List<Up_Bean.DataBean.ListBean> list;
        private String header;

        public ArrayList<String> getProvinceList() {
            return provinceList;
        }

        public void setProvinceList(ArrayList<String> provinceList) {
            this.provinceList = provinceList;
        }

        public ArrayList<List<String>> getCityList() {
            return cityList;
        }

        public void setCityList(ArrayList<List<String>> cityList) {
            this.cityList = cityList;
        }

        public String getLevel_id() {
            return level_id;
        }

        public void setLevel_id(String level_id) {
            this.level_id = level_id;
        }

        public String getAgentarea() {
            return agentarea;
        }

        public void setAgentarea(String agentarea) {
            this.agentarea = agentarea;
        }

        public String getTotal_progress() {
            return total_progress;
        }

        public void setTotal_progress(String total_progress) {
            this.total_progress = total_progress;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Up_Bean.DataBean.InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<Up_Bean.DataBean.InfoBean> info) {
            this.info = info;
        }

        public List<Up_Bean.DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<Up_Bean.DataBean.ListBean> list) {
            this.list = list;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        /**
         * One row of the list: a name, a content text, progress, type, url and an int status.
         */
        public static class ListBean implements Serializable {
            private String type_name;
            private String type_con;
            private String progress;
            private String type;
            /**
             * The only int among these fields, so a status that was never set reads as 0 and
             * cannot be told apart from an explicit 0.
             */
            private int status;
            private String url;

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public String getType_con() {
                return type_con;
            }

            public void setType_con(String type_con) {
                this.type_con = type_con;
            }

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * A different type from Up_MsgBean.DataBean.InfoBean, which has only desc and icon; this
         * one adds tag, isProfit and content.
         */
        public static class InfoBean implements Serializable {
            private String desc;
            private String icon;
            private String tag;
            /**
             * A String, not a boolean, so tests on it compare text, and it is null when never set.
             */
            private String isProfit;
            private String content;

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

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getIsProfit() {
                return isProfit;
            }

            public void setIsProfit(String isProfit) {
                this.isProfit = isProfit;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
