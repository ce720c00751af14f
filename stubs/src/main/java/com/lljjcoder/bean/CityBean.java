package com.lljjcoder.bean;

/** Stand-in for the lljjcoder city picker (not served by a registry): a city of the picker's region list; its text is its name. */
public class CityBean {
    private final String id;
    private final String name;

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
