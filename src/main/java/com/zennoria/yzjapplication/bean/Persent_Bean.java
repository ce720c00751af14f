package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Persent_Bean implements Serializable {
    private String phone;
    private String password;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
