/*
 * Carries name, cid and image strings for one entry of an SJ_Meua_Bean.DataBean sub list. It is
 * Serializable so it can be written inside that list.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class SJ_Sub implements Serializable {
    private String name;
    private String cid;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
