/*
 * Models a poster-material reply in three levels: the outer bean holds DataBeanX, and DataBeanX
 * holds a list of DataBean entries, each one material with its images and text. Reaching an entry
 * takes getData().getData().get(i), and any level left unset is null, so each step needs a null
 * check. Every class implements Serializable. Whole-object serialization needs this, because a
 * non-serializable nested object makes it throw NotSerializableException.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class PosterMaterialBean implements Serializable {
    private PosterMaterialBean.DataBeanX data;

    public PosterMaterialBean.DataBeanX getData() {
        return data;
    }

    public void setData(PosterMaterialBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * The list is stored and returned by reference, so changes a caller makes to it show
         * through this bean as well.
         */
        private List<PosterMaterialBean.DataBeanX.DataBean> data;

        public List<PosterMaterialBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<PosterMaterialBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String id;
            /**
             * Serializing an entry also writes this list, which works only if the List passed in
             * is itself serializable, as ArrayList is.
             */
            private List<String> imgs;
            private String author;
            private String create_time;
            private String content;
            private String title;
            private String icon;
            /**
             * Held as text like every other field, so a caller doing arithmetic must parse it
             * first; Integer.parseInt throws on null or non-numeric text.
             */
            private String share_num;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public void setImgs(List<String> imgs) {
                this.imgs = imgs;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getShare_num() {
                return share_num;
            }

            public void setShare_num(String share_num) {
                this.share_num = share_num;
            }
        }
    }
}
