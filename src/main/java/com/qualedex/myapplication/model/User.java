/*
 * Holds one account: ids, names, contact fields, a shop link, an avatar and a password, all
 * Strings except the int type.
 */
package com.qualedex.myapplication.model;

/**
 * 用户，type 0 为普通用户，其他为卖家
 */
public class User {

    /**
     * user_id and username are independent Strings; nothing here derives one from the other or
     * checks that either is set.
     */
    private String user_id;
    private String username;
    /**
     * An int that reads 0 until setType, so a new User with no type set counts as an ordinary user
     * under the rule in the class comment.
     */
    private int type;
    private String title;
    /**
     * Free text, not an enum, so nothing restricts its values.
     */
    private String sex;
    /**
     * mobile and phone are separate fields; setting one never fills the other.
     */
    private String mobile;
    private String phone;
    private String qq;
    private String email;
    private String shop_url;
    private String address;
    private String avatar;
    /**
     * Stored as a plain String like the other fields; this class neither hashes nor clears it.
     */
    private String password;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
