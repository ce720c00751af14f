/*
 * Describes a reply of a top-level code and a list of category records. Each category has an id, a
 * name and its own list of course entries. Callers go through getData() to a category, then
 * getList() to its entries. Every level is Serializable, so a category or one entry can be
 * serialized without the outer reply. No type has setters, so no code here changes the values once
 * the object is filled.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** college/list, college/cate and college/search: course categories, each with its courses. */
public class Shop_School_Bean implements Serializable {
    /**
     * An int that reads 0 if never assigned.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Declared after the getters but part of each category. It is null if never assigned, so
         * check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String vid;
            private String type;
            private String title;
            private String pic;
            private String dsc;
            private String url;
            /**
             * read, vodie_time and progress are text, so convert them before any arithmetic or
             * numeric comparison.
             */
            private String read;
            private String vodie_time;
            private String create_at;
            private String progress;
            private String cate_name;

            public String getId() {
                return id;
            }

            public String getVid() {
                return vid;
            }

            /**
             * type is a string, so branch on it with equals rather than ==, which compares
             * references.
             */
            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getDsc() {
                return dsc;
            }

            public String getUrl() {
                return url;
            }

            public String getRead() {
                return read;
            }

            public String getVodie_time() {
                return vodie_time;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getProgress() {
                return progress;
            }

            public String getCate_name() {
                return cate_name;
            }

        }
    }
}
