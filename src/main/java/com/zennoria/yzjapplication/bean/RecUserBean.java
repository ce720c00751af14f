/*
 * Four strings with getters only. Any field the reply omits reads as null, so display code needs a
 * fallback for each one.
 */
package com.zennoria.yzjapplication.bean;

/**
 * The user who invited the current user ("recUser" of account/fans).
 */
public class RecUserBean {
    private String icon;
    private String nickname;
    private String mobile;
    private String wx_num;

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWx_num() {
        return wx_num;
    }
}
