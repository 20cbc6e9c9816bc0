/*
 * Holds one suggestion string in name, null until set.
 */
package com.qualedex.myapplication.model;

/**
 * 搜索关键字补全
 */
public class Suggest {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
