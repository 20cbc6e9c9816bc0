/*
 * Holds fourteen string fields for one provider, each with a getter and setter except score, which
 * only has a setter. Values such as price, rate and score are kept as strings, so any numeric use
 * needs parsing, and every field is null until set.
 */
package com.qualedex.myapplication.model;

/**
 * 代发服务商
 */
public class Daifa {

    /**
     * id is a String, so compare ids with equals, not ==.
     */
    private String id;
    private String title;
    private String contact;
    /**
     * price is text; any sum or sort needs parsing first, and a value that is not a number will
     * fail at that point.
     */
    private String price;
    private String mobile;
    private String alipay;
    /**
     * The underscore spelling carries into getEnter_time and setEnter_time, so renaming the field
     * means renaming both accessors.
     */
    private String enter_time;
    private String qq;
    private String district;
    private String sfee;
    private String terms;
    private String rate;
    private String promise;
    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSfee() {
        return sfee;
    }

    public void setSfee(String sfee) {
        this.sfee = sfee;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPromise() {
        return promise;
    }

    public void setPromise(String promise) {
        this.promise = promise;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
