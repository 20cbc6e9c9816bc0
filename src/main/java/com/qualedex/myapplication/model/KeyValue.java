/*
 * One selectable option with a key, a display name and a selected flag that starts false;
 * KeyValueGroup and InformationCategory extend it, and because equals is not overridden two
 * options with the same key match only by identity.
 */
package com.qualedex.myapplication.model;

/**
 * 筛选项
 */
public class KeyValue {

    private String key;
    private String name;
    private boolean selected;

    public KeyValue() {
    }

    public KeyValue(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
