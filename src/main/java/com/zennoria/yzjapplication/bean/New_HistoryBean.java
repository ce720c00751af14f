/*
 * Pairs a String key with a list of His_Bean items, both set by the constructor and replaceable
 * through setters; the list is stored and returned by reference.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

public class New_HistoryBean {
    private String key;
    private List<His_Bean> beanList;

    public New_HistoryBean(String key, List<His_Bean> beanList) {
        this.key = key;
        this.beanList = beanList;
    }

    public List<His_Bean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<His_Bean> beanList) {
        this.beanList = beanList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
