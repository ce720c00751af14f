/*
 * The reply nests as code and msg, then a data object whose five count strings sit beside the list
 * of Comment_Bean entries. Every class has getters only, so values come only from the reply.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * Reply of mallshop/comment: one page of a goods' comments with the counts shown on the filter
 * tags (all, newest, with pictures, good, bad).
 */
public class Comment_ListBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Counts are Strings. A label can show them directly, but summing or comparing them needs
         * parsing, and Integer.parseInt throws on null.
         */
        private String total_num;
        private String nest_num;
        private String pic_num;
        private String nice_num;
        private String bad_num;
        /**
         * This is null when the reply had no list. The getter returns the stored list itself, not
         * a copy.
         */
        private List<Comment_Bean> list;

        public String getTotal_num() {
            return total_num;
        }

        public String getNest_num() {
            return nest_num;
        }

        public String getPic_num() {
            return pic_num;
        }

        public String getNice_num() {
            return nice_num;
        }

        public String getBad_num() {
            return bad_num;
        }

        public List<Comment_Bean> getList() {
            return list;
        }
    }
}
