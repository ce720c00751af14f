/*
 * Carries one chosen option as id, name and price strings, built only through the three-argument
 * constructor and changeable afterwards through setters.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Specs_Sel_Bean implements Serializable {
    private String name;
    private String price;
    private String id;

    /**
     * Arguments come as id, name, price, unlike the field order, so swapping two strings still
     * compiles without any error.
     */
    public Specs_Sel_Bean(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
