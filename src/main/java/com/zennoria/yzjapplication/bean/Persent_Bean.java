/*
 * Holds five strings together: phone, password, token, icon and uid, each readable and replaceable
 * through its own accessor.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Persent_Bean implements Serializable {
    private String phone;
    /**
     * Stored as given and included when the object is serialized, like every other field.
     */
    private String password;
    private String token;
    private String icon;
    private String uid;

    /**
     * The only constructor takes all five values, so there is no no-argument constructor and every
     * instance is built with all five supplied. Any of them may still be null, since nothing
     * checks them.
     */
    public Persent_Bean(String phone, String password, String token, String icon, String uid) {
        this.phone = phone;
        this.password = password;
        this.token = token;
        this.icon = icon;
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
