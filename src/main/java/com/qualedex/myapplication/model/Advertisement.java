/*
 * Pairs a picture reference with a URL, both plain strings with a getter and setter.
 */
package com.qualedex.myapplication.model;

/**
 * 广告
 */
public class Advertisement {

    private String picture;
    private String url;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
