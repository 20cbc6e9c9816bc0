/*
 * Adds per-category counts to the paged Group, so one object carries a page of items plus the
 * category tallies.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 收藏商品列表，附按分类的收藏数
 */
public class FollowProductGroup<T> extends Group<T> {

    private List<FollowProductMenu> categorys;

    public List<FollowProductMenu> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<FollowProductMenu> categorys) {
        this.categorys = categorys;
    }
}
