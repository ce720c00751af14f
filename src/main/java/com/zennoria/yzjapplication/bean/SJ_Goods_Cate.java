/*
 * Groups SJ_List_Bean.DataBean.GoodBean entries under a category name and id, building the list
 * one good at a time through add_Goods.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A merchant's goods category; its goods are grouped into it on the client. */
public class SJ_Goods_Cate implements Serializable {
    private String catename;
    private String id;
    private List<SJ_List_Bean.DataBean.GoodBean> data;

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SJ_List_Bean.DataBean.GoodBean> getData() {
        return data;
    }

    public void setData(List<SJ_List_Bean.DataBean.GoodBean> data) {
        this.data = data;
    }

    /** Adds a good of this category. */
    public void add_Goods(SJ_List_Bean.DataBean.GoodBean good) {
        // The list is created on the first add, so data stays null until then. If setData supplied
        // a list, goods are appended to that same list, and an unmodifiable one would make add
        // throw. Duplicates are not checked.
        if (data == null) data = new ArrayList<>();
        data.add(good);
    }
}
