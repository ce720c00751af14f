/*
 * Records one entry of phone, shopmoney and create_at, all kept as strings, so shopmoney must be
 * parsed before summing. Serializable lets an entry be written with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class ShopRecordBean implements Serializable {
    private String phone;
    private String shopmoney;
    private String create_at;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShopmoney() {
        return shopmoney;
    }

    public void setShopmoney(String shopmoney) {
        this.shopmoney = shopmoney;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
