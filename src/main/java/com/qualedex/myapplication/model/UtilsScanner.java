/*
 * Two-string holder for a scan result, type and data, each null until set and never checked here.
 */
package com.qualedex.myapplication.model;

/**
 * 扫码结果：类型和数据，交给 Navigator.dispatchLink
 */
public class UtilsScanner {

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
