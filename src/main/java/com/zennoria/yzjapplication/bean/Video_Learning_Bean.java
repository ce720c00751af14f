/*
 * Two levels of data: the outer object holds a DataBeanX whose own data field is the list of video
 * entries. Each entry carries identifiers (id, vid, logid), names, URLs, progress and a video
 * count, all as strings exposed through getters only.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** video/list and video/history: one page of learning videos. */
public class Video_Learning_Bean implements Serializable {
    /**
     * Null unless filled from outside. Callers go through getData().getData() and must check both
     * levels for null.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            /**
             * id, vid and logid are three separate string identifiers, and nothing here enforces
             * any relation between them.
             */
            private String id;
            private String vid;
            private String name;
            private String catname;
            /**
             * url and playUrl are distinct fields, so an entry may have either one, both or
             * neither set.
             */
            private String url;
            private String imageUrl;
            private String last_tiem;
            /**
             * progress and videoCount are text and must be parsed before comparing; as strings,
             * "10" sorts before "9".
             */
            private String progress;
            private String logid;
            private String videoCount;
            private String playUrl;

            public String getId() {
                return id;
            }

            public String getVid() {
                return vid;
            }

            public String getName() {
                return name;
            }

            public String getCatname() {
                return catname;
            }

            public String getUrl() {
                return url;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLast_tiem() {
                return last_tiem;
            }

            public String getProgress() {
                return progress;
            }

            public String getLogid() {
                return logid;
            }

            public String getVideoCount() {
                return videoCount;
            }

            public String getPlayUrl() {
                return playUrl;
            }

        }
    }
}
