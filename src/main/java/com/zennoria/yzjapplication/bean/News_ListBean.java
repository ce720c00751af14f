/*
 * Holds a list of news items two levels down, reached through getData().getData(). Each item has a
 * title, author, link, creation time and a list of image strings. Every level is Serializable, and
 * lists are stored and returned as given with no copy, so edits made through a getter change the
 * bean itself.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class News_ListBean implements Serializable {
    private News_ListBean.DataBeanX data;

    public News_ListBean.DataBeanX getData() {
        return data;
    }

    public void setData(News_ListBean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<News_ListBean.DataBeanX.DataBean> data;

        public List<News_ListBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<News_ListBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            /**
             * May hold any number of entries, including none, or be null when absent; null and
             * empty both mean no images, but only the empty list can be asked for its size.
             */
            private List<String> imgs;
            private String title;
            private String author;
            private String url;
            private String create_time;

            public List<String> getImgs() {
                return imgs;
            }

            public void setImgs(List<String> imgs) {
                this.imgs = imgs;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
