/*
 * Holds one phone number paired with a name. The constructor sets both, setters can replace either
 * later, and Serializable lets an instance pass whole through Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Phone_Bean implements Serializable {
    private String phone;
    private String name;

    public Phone_Bean(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
