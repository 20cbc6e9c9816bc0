/*
 * A KeyValue that also holds child options and an expand flag, so the group keeps its own key,
 * name and selected state.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 筛选项分组
 */
public class KeyValueGroup extends KeyValue {

    /**
     * Null until setList is called, so readers must allow for it.
     */
    private List<KeyValue> list;
    private boolean expand;

    public KeyValueGroup() {
    }

    public KeyValueGroup(String key, String name) {
        super(key, name);
    }

    public List<KeyValue> getList() {
        return list;
    }

    public void setList(List<KeyValue> list) {
        this.list = list;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
