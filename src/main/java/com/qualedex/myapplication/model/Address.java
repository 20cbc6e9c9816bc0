/*
 * Holds one located position: coordinates, province, city, address text, a location type and a
 * time string. Only the coordinates and the address have getters. copyFrom copies every field and
 * the copy constructor relies on it, so a new field must be added there too.
 */
package com.qualedex.myapplication.model;

/**
 * 定位得到的地址
 * locationType：1 GPS，2 网络，3 离线，4-6 定位失败
 */
public class Address {

    private int locationType;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String address;
    private String locationTime;

    public Address() {
    }

    /**
     * other must not be null, because copyFrom reads its fields directly.
     */
    public Address(Address other) {
        copyFrom(other);
    }

    /**
     * 复制另一个地址的全部内容
     */
    public void copyFrom(Address other) {
        // Strings are shared by reference; String is immutable, so the two objects cannot change
        // each other's text.
        locationType = other.locationType;
        latitude = other.latitude;
        longitude = other.longitude;
        province = other.province;
        city = other.city;
        address = other.address;
        locationTime = other.locationTime;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }
}
