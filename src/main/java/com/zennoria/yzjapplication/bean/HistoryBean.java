/*
 * Holds a code and a list of DataBean entries, and hands that list out under a His_Bean element
 * type the caller chooses.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** The user's browsing history from the server: each entry is a His_Bean. */
public class HistoryBean implements Serializable {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    /** Callers read the entries either as His_Bean or as DataBean. */
    @SuppressWarnings("unchecked")
    public <T extends His_Bean> List<T> getData() {
        // The cast is unchecked, and the same list is returned, not a copy. Through a
        // List<His_Bean> view, callers can add entries that are not DataBean into data. A T other
        // than DataBean or His_Bean fails with ClassCastException when an element is read.
        return (List<T>) data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends His_Bean {
    }
}
