package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK's TencentLocation (not served by a registry): a position
 * and, at the admin-area level, the names of the places it lies in.
 */
public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    String nation = "";
    String province = "";
    String city = "";
    String district = "";
    String town = "";
    String village = "";

    public TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNation() {
        return nation;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getVillage() {
        return village;
    }
}
