/*
 * Holds one courier company: id, title, picture, address, mobile, hotline and homepage. All are
 * strings with one getter and one setter each, and null until set.
 */
package com.qualedex.myapplication.model;

/**
 * 快递公司
 */
public class Express {

    private String id;
    private String title;
    private String picture;
    private String address;
    /**
     * mobile and hotline are separate fields, both kept as raw text with no format check.
     */
    private String mobile;
    private String hotline;
    /**
     * Stored as given; nothing here checks that it is a valid link.
     */
    private String homepage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }
}
