/*
 * Holds one record of a phone, a goods_attr string and a creation time, all changeable through
 * setters. Serializable lets a record pass whole through Java serialization, and all three fields
 * are Strings.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {
    private String phone;
    private String goods_attr;
    private String createtime;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
