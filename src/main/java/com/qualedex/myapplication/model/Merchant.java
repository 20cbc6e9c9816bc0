/*
 * Holds one merchant: contact details, tags, counts, map coordinates, a follow flag and a list of
 * NewProductBean items. It implements Serializable but declares no serialVersionUID, so the JVM
 * derives one from the class shape; adding, removing or retyping a field changes it, and data
 * written by the old shape then fails to read back. SupplierInfo extends it and inherits all of
 * this.
 */
package com.qualedex.myapplication.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商家
 */
public class Merchant implements Serializable {

    private String uid;
    private String title;
    private String avatar;
    private String address;
    private String phone;
    private String qq;
    /**
     * Separate from phone; setting one never updates the other, so code that shows every number
     * has to read both.
     */
    private List<String> listPhone;
    private List<String> list_tags;
    private String level_pic;
    private String enter_time;
    /**
     * productNum and sellerNum are Strings while shelf_num and unshelve_num are ints, so numeric
     * use of these two needs parsing and must allow null.
     */
    private String productNum;
    private String sellerNum;
    /**
     * int fields read 0 when never set, so 0 cannot tell an empty shelf from a value that was
     * never supplied.
     */
    private int shelf_num;
    private int unshelve_num;
    /**
     * Coordinates are kept as text; convert them with Double.parseDouble before any distance math,
     * and expect null when unset.
     */
    private String latitude;
    private String longitude;
    /**
     * Starts false; nothing in this class changes it except setFollow.
     */
    private boolean follow;
    /**
     * Each element must be Serializable, as NewProductBean is, because serializing the merchant
     * writes the list contents too; a null list is simply written as null.
     */
    private List<NewProductBean> newProduct;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public List<String> getListPhone() {
        return listPhone;
    }

    public void setListPhone(List<String> listPhone) {
        this.listPhone = listPhone;
    }

    public List<String> getList_tags() {
        return list_tags;
    }

    public void setList_tags(List<String> list_tags) {
        this.list_tags = list_tags;
    }

    public String getLevel_pic() {
        return level_pic;
    }

    public void setLevel_pic(String level_pic) {
        this.level_pic = level_pic;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getSellerNum() {
        return sellerNum;
    }

    public void setSellerNum(String sellerNum) {
        this.sellerNum = sellerNum;
    }

    public int getShelf_num() {
        return shelf_num;
    }

    public void setShelf_num(int shelf_num) {
        this.shelf_num = shelf_num;
    }

    public int getUnshelve_num() {
        return unshelve_num;
    }

    public void setUnshelve_num(int unshelve_num) {
        this.unshelve_num = unshelve_num;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public List<NewProductBean> getNewProduct() {
        return newProduct;
    }

    public void setNewProduct(List<NewProductBean> newProduct) {
        this.newProduct = newProduct;
    }

    /**
     * 商家的新款商品
     */
    public static class NewProductBean implements Serializable {

        private String index_image;

        public String getIndex_image() {
            return index_image;
        }

        public void setIndex_image(String index_image) {
            this.index_image = index_image;
        }
    }
}
