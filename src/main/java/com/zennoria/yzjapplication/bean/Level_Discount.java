/*
 * Holds one title string, null until set, and can go through Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Level_Discount implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
