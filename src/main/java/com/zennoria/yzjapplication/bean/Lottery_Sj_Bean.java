/*
 * Holds one location-bearing entry with lng, lat, address, distance, avatar, name and other
 * strings, all referenced from Lottery_Log_Bean. Each setter stores its argument with no check, so
 * null or unparsable text passes through.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class Lottery_Sj_Bean implements Serializable {
    private String avatar;
    /**
     * The coordinates are strings, so parse both before any distance maths; Double.parseDouble
     * throws on an empty or null value.
     */
    private String lng;
    private String lat;
    private String name;
    private String shot;
    /**
     * distance is its own stored field and is not computed from lng and lat here.
     */
    private String distance;
    private String address;
    private String odt;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShot() {
        return shot;
    }

    public void setShot(String shot) {
        this.shot = shot;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOdt() {
        return odt;
    }

    public void setOdt(String odt) {
        this.odt = odt;
    }
}
