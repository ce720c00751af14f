/*
 * Wraps a list of video entries, each with an id, a title, play and image URLs, last_tiem, a
 * creation time and a status, all strings with getters only.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** trader/viedolist: a merchant's promo videos. */
public class Video_Bean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * No setters are declared, so the fields stay null unless filled from outside. Being
     * Serializable lets the list travel with the outer object.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String title;
        private String playUrl;
        private String imageUrl;
        private String last_tiem;
        private String create_at;
        /**
         * status is text, so testing it means equals against a string rather than a numeric
         * comparison.
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLast_tiem() {
            return last_tiem;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getStatus() {
            return status;
        }

    }
}
