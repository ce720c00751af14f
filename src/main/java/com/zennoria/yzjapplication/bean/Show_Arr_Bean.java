/*
 * Holds one id with a list of child entries, each carrying only an id, one level deep. Both types
 * are Serializable and have setters, so the structure can be built by hand. children is null until
 * it is set.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Show_Arr_Bean implements Serializable {
    private List<Show_Arr_Bean.ChildBean> children;
    private String id;

    public List<Show_Arr_Bean.ChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<Show_Arr_Bean.ChildBean> children) {
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static class ChildBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
