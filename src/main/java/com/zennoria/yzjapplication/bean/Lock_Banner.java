/*
 * Keeps one banner entry of three strings, pic1 with its pic1_url and a txt1. Each is set and read
 * as is with no checks, and any of them may be null.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Lock_Banner implements Serializable {
    private String pic1;
    private String pic1_url;
    private String txt1;

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic1_url() {
        return pic1_url;
    }

    public void setPic1_url(String pic1_url) {
        this.pic1_url = pic1_url;
    }

    public String getTxt1() {
        return txt1;
    }

    public void setTxt1(String txt1) {
        this.txt1 = txt1;
    }
}
