/*
 * Models a page of comments: DataBeanX carries four count strings beside a list of DataBean
 * comments, each with author, time, text, reply, level, picture, a numeric id and a reply flag.
 * Callers read both the counts and the entries from the same getData() result. Every class is
 * Serializable, so a whole page or a single comment can be serialized.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SJ_Commit_Bean implements Serializable {
    private SJ_Commit_Bean.DataBeanX data;

    public SJ_Commit_Bean.DataBeanX getData() {
        return data;
    }

    public void setData(SJ_Commit_Bean.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        /**
         * The four counts are strings set independently; nothing here checks that they agree with
         * each other or with the size of data.
         */
        private String allCount;
        private String badCount;
        private String picCount;
        private String wellCount;
        /**
         * Nothing ties this list's size to allCount, so a bean with allCount "25" may hold only 10
         * entries.
         */
        private List<SJ_Commit_Bean.DataBeanX.DataBean> data;

        public String getAllCount() {
            return allCount;
        }

        public void setAllCount(String allCount) {
            this.allCount = allCount;
        }

        public String getBadCount() {
            return badCount;
        }

        public void setBadCount(String badCount) {
            this.badCount = badCount;
        }

        public String getPicCount() {
            return picCount;
        }

        public void setPicCount(String picCount) {
            this.picCount = picCount;
        }

        public String getWellCount() {
            return wellCount;
        }

        public void setWellCount(String wellCount) {
            this.wellCount = wellCount;
        }

        public List<SJ_Commit_Bean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<SJ_Commit_Bean.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String icon;
            private String username;
            private String create_at;
            private String comment;
            /**
             * reply and is_replay are separate fields, and setting a reply does not change
             * is_replay, so the two can disagree unless the caller updates both.
             */
            private String reply;
            private String level;
            /**
             * pic is a single string here, not a list, and it is null when unset.
             */
            private String pic;
            /**
             * The only int field: it defaults to 0, so a comment whose id was never set reads 0,
             * and comparisons use == rather than equals.
             */
            private int id;
            private String is_replay;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getReply() {
                return reply;
            }

            public void setReply(String reply) {
                this.reply = reply;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getIs_replay() {
                return is_replay;
            }

            public void setIs_replay(String is_replay) {
                this.is_replay = is_replay;
            }
        }
    }
}
