/*
 * Holds only a list of strings, returned as the same object; unlike most beans here, this class is
 * not Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** news/cate: the names of the news categories, one tab each. */
public class News_Bean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
