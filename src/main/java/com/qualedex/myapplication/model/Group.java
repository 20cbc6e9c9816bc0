/*
 * Generic page container: list holds the items of the current page and totalSize the overall
 * count, and both start unset (null and 0).
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 分页列表：当前页数据和总数
 */
public class Group<T> {

    private List<T> list;
    private int totalSize;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
