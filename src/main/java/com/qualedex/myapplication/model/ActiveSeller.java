/*
 * Holds one active seller: a nickname, a count, a level and a shop URL. Every field is a String
 * with a getter and setter, so num and level must be parsed before any arithmetic or comparison.
 */
package com.qualedex.myapplication.model;

/**
 * 活跃卖家
 */
public class ActiveSeller {

    private String auth_user_nick;
    private String num;
    private String level;
    private String taobao_shop_url;

    public String getAuth_user_nick() {
        return auth_user_nick;
    }

    public void setAuth_user_nick(String auth_user_nick) {
        this.auth_user_nick = auth_user_nick;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTaobao_shop_url() {
        return taobao_shop_url;
    }

    public void setTaobao_shop_url(String taobao_shop_url) {
        this.taobao_shop_url = taobao_shop_url;
    }
}
