/*
 * Holds one news item; every field is a String with no parsing or checks, so values such as url,
 * picture and create_time are kept exactly as set.
 */
package com.qualedex.myapplication.model;

/**
 * 资讯
 */
public class Information {

    /**
     * url and picture are stored as given, with no check that either is a well-formed address.
     */
    private String url;
    private String title;
    private String picture;
    private String article_cut;
    /**
     * Held as text, not a date type, so any ordering or formatting must parse it first and allow
     * for null.
     */
    private String create_time;
    private String category;
    private String from;
    /**
     * detail and article_cut are set independently; nothing here derives the excerpt from the full
     * text.
     */
    private String detail;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getArticle_cut() {
        return article_cut;
    }

    public void setArticle_cut(String article_cut) {
        this.article_cut = article_cut;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
