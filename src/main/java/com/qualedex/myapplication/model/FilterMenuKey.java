/*
 * Wraps one list of KeyValue filter options; the list stays null until setItems stores one.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 一组筛选项
 */
public class FilterMenuKey {

    private List<KeyValue> items;

    public List<KeyValue> getItems() {
        return items;
    }

    public void setItems(List<KeyValue> items) {
        this.items = items;
    }
}
