/*
 * Groups call entries under one contact. Name, number and list are public fields, while the area
 * string sits behind a getter and setter.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One number of the call log with its calls, newest first. */
public class ContactBean implements Serializable {
    public String contactName;
    public String contactNumber;
    /**
     * The list starts empty, not null. Serializing this bean also requires every CallsLogbean in
     * it to be Serializable.
     */
    public List<CallsLogbean> list = new ArrayList<>();
    private String phoneAera;

    public String getPhoneAera() {
        return phoneAera;
    }

    public void setPhoneAera(String phoneAera) {
        this.phoneAera = phoneAera;
    }
}
