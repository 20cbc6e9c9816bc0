/*
 * Holds one download record with name, create_time and type kept as text; nothing here parses the
 * time or limits type to known values.
 */
package com.qualedex.myapplication.model;

/**
 * 商品下载记录
 */
public class ProductDownloadLog {

    private String name;
    private String create_time;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
