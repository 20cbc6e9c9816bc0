/*
 * Pairs one attribute name with its list of KeyValue options, so each option keeps its own
 * selected flag; subitems is null until set.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 分类属性及其取值
 */
public class PropsKeyValue {

    private String name;
    private List<KeyValue> subitems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<KeyValue> getSubitems() {
        return subitems;
    }

    public void setSubitems(List<KeyValue> subitems) {
        this.subitems = subitems;
    }
}
