/*
 * Serializable holder for one photography provider's profile; every field is a String, including
 * certified and certified_type, so any flag-like value is compared as text. No serialVersionUID is
 * declared, so changing the fields changes the derived one and stops previously serialized
 * instances from reading back.
 */
package com.qualedex.myapplication.model;

import java.io.Serializable;

/**
 * 摄影服务商
 */
public class Photography implements Serializable {

    /**
     * Plain text with no format check; PhotographyService also has a String uid, and nothing in
     * either class ties the two together beyond that shared field name.
     */
    private String uid;
    private String avatar;
    private String title;
    private String phone;
    private String qq;
    private String address;
    /**
     * Kept as a String, not a boolean, so a check must compare text and treat null as unset.
     */
    private String certified;
    private String certified_type;
    private String district;
    private String introduce;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public String getCertified_type() {
        return certified_type;
    }

    public void setCertified_type(String certified_type) {
        this.certified_type = certified_type;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
