/*
 * Holds one product category: an id, a display name and a picture reference, all Strings with no
 * checks, each null until set.
 */
package com.qualedex.myapplication.model;

/**
 * 商品分类
 */
public class ProductCategory {

    private String id;
    private String display_name;
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
