/*
 * Holds one display item: a picture string pic1, a text txt1 and avg_rebate. All three are strings
 * with no parsing or checks, and each is null until set.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class ListBean_Item implements Serializable {
    private String pic1;
    private String txt1;
    private String avg_rebate;

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getTxt1() {
        return txt1;
    }

    public void setTxt1(String txt1) {
        this.txt1 = txt1;
    }

    /**
     * Returned as stored; numeric use needs parsing first.
     */
    public String getAvg_rebate() {
        return avg_rebate;
    }

    public void setAvg_rebate(String avg_rebate) {
        this.avg_rebate = avg_rebate;
    }
}
