/*
 * Pairs an int status code with a list of one-string entries, exposed through getters only.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of dtk/history: the user's super-search keywords.
 */
public class SuperSearch_HisBean implements Serializable {

    /**
     * Defaults to 0 when absent.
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
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
