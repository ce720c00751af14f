/*
 * Holds one reply that carries a list of messages across three nested levels. The top object keeps
 * an int code and a wrapper. The wrapper keeps the message list and an unread count, and each
 * message keeps all its values as strings. A reader reaches a message with
 * getData().getData().get(i), and any step can yield null when that part was never set. All three
 * levels implement Serializable, which the whole graph needs in order to be written out together,
 * and the list held at run time must also be serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class NewMessageBean implements Serializable {
    private NewMessageBean.DataBeanX data;
    /**
     * An int, so a reply that never sets it reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int code;

    public NewMessageBean.DataBeanX getData() {
        return data;
    }

    public void setData(NewMessageBean.DataBeanX data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class DataBeanX implements Serializable {
        /**
         * The same list object is stored and returned with no copy, so a caller that edits the
         * returned list changes this bean.
         */
        private List<NewMessageBean.DataBeanX.DataBean> data;
        /**
         * An int count that defaults to 0 and is kept apart from the list: nothing here keeps it
         * equal to the number of entries whose is_read marks them unread.
         */
        private int not_read;

        public List<NewMessageBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<NewMessageBean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public int getNot_read() {
            return not_read;
        }

        public void setNot_read(int not_read) {
            this.not_read = not_read;
        }

        public static class DataBean implements Serializable {
            private String content;
            private String url;
            private String url_type;
            /**
             * Text, not a boolean, so any check against it compares strings, and an unset value is
             * null.
             */
            private String is_read;
            private String id;
            private String logo;
            private String title;
            private String createtime;
            private String referrer;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl_type() {
                return url_type;
            }

            public void setUrl_type(String url_type) {
                this.url_type = url_type;
            }

            public String getIs_read() {
                return is_read;
            }

            public void setIs_read(String is_read) {
                this.is_read = is_read;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getReferrer() {
                return referrer;
            }

            public void setReferrer(String referrer) {
                this.referrer = referrer;
            }
        }
    }
}
