/*
 * Serializable holder for one product's listing data: identifiers, prices, image lists, tags,
 * colours and sizes, counters, timestamps, sharing text, a follow flag and a list of PropsBean
 * name/value pairs. Nothing here validates or converts values; prices and times stay text, and
 * every list starts null. No serialVersionUID is declared, so the JVM derives one from the class
 * shape and any field change makes earlier serialized data unreadable.
 */
package com.qualedex.myapplication.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class Product implements Serializable {

    private String id;
    private String uid;
    private String brand;
    private String article_number;
    /**
     * price and wholesale_price are Strings; compare or add them only after parsing, and allow
     * null and non-numeric text since nothing here checks them.
     */
    private String price;
    private String wholesale_price;
    /**
     * A single image kept apart from index_images; setting one never fills the other, so a caller
     * wanting the first picture must choose which to read.
     */
    private String index_image;
    /**
     * Like every List field here, null until set; serializing a Product writes the elements too,
     * so they must stay serializable, which String is.
     */
    private List<String> index_images;
    private List<String> detail_images;
    /**
     * Text body stored apart from detail_images; the two are set independently.
     */
    private String detail_txt;
    private List<String> weixin_images;
    private String characters;
    private String existing_time;
    /**
     * A String despite the is_ prefix, so test it by text comparison, not as a boolean.
     */
    private String is_new;
    /**
     * badge_tag, search_tag, list_tag and top_tag are independent fields, and only top_tag is a
     * single String.
     */
    private List<String> badge_tag;
    private List<String> search_tag;
    /**
     * color and size are separate lists with no pairing rule here; nothing keeps their lengths
     * related.
     */
    private List<String> color;
    private List<String> size;
    private List<String> list_tag;
    private String top_tag;
    /**
     * Counters are ints that read 0 until set, so 0 does not show whether a value was ever
     * supplied.
     */
    private int popularity;
    private int taobaoNum;
    private int downloadNum;
    /**
     * Starts false; read it through is_hide_stats() and write it through setIs_hide_stats.
     */
    private boolean is_hide_stats;
    /**
     * Timestamps are kept as text with no parsing, so ordering by them needs a conversion first.
     */
    private String create_time;
    private String update_time;
    private String link;
    private String share_text;
    /**
     * Free text; nothing here restricts its values.
     */
    private String state;
    /**
     * Starts false and changes only through setFollow.
     */
    private boolean follow;
    /**
     * Each PropsBean is Serializable, which serializing a Product needs because the list's
     * elements are written too.
     */
    private List<PropsBean> props;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getArticle_number() {
        return article_number;
    }

    public void setArticle_number(String article_number) {
        this.article_number = article_number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getWholesale_price() {
        return wholesale_price;
    }

    public void setWholesale_price(String wholesale_price) {
        this.wholesale_price = wholesale_price;
    }

    public String getIndex_image() {
        return index_image;
    }

    public void setIndex_image(String index_image) {
        this.index_image = index_image;
    }

    public List<String> getIndex_images() {
        return index_images;
    }

    public void setIndex_images(List<String> index_images) {
        this.index_images = index_images;
    }

    public List<String> getDetail_images() {
        return detail_images;
    }

    public void setDetail_images(List<String> detail_images) {
        this.detail_images = detail_images;
    }

    public String getDetail_txt() {
        return detail_txt;
    }

    public void setDetail_txt(String detail_txt) {
        this.detail_txt = detail_txt;
    }

    public List<String> getWeixin_images() {
        return weixin_images;
    }

    public void setWeixin_images(List<String> weixin_images) {
        this.weixin_images = weixin_images;
    }

    public String getCharacters() {
        return characters;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public String getExisting_time() {
        return existing_time;
    }

    public void setExisting_time(String existing_time) {
        this.existing_time = existing_time;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public List<String> getBadge_tag() {
        return badge_tag;
    }

    public void setBadge_tag(List<String> badge_tag) {
        this.badge_tag = badge_tag;
    }

    public List<String> getSearch_tag() {
        return search_tag;
    }

    public void setSearch_tag(List<String> search_tag) {
        this.search_tag = search_tag;
    }

    public List<String> getColor() {
        return color;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public List<String> getSize() {
        return size;
    }

    public void setSize(List<String> size) {
        this.size = size;
    }

    public List<String> getList_tag() {
        return list_tag;
    }

    public void setList_tag(List<String> list_tag) {
        this.list_tag = list_tag;
    }

    public String getTop_tag() {
        return top_tag;
    }

    public void setTop_tag(String top_tag) {
        this.top_tag = top_tag;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getTaobaoNum() {
        return taobaoNum;
    }

    public void setTaobaoNum(int taobaoNum) {
        this.taobaoNum = taobaoNum;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public boolean is_hide_stats() {
        return is_hide_stats;
    }

    public void setIs_hide_stats(boolean is_hide_stats) {
        this.is_hide_stats = is_hide_stats;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public List<PropsBean> getProps() {
        return props;
    }

    public void setProps(List<PropsBean> props) {
        this.props = props;
    }

    /**
     * 商品参数：名称和值
     */
    public static class PropsBean implements Serializable {

        /**
         * Both parts are Strings set independently, so a pair may have a name without a value.
         */
        private String pname;
        private String vname;

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }
    }
}
