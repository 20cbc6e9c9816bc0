/*
 * Holds three per-channel item counts, all ints that read 0 until set, so a 0 cannot be told from
 * a missing count; no total is kept, so a caller wanting the sum adds them itself.
 */
package com.qualedex.myapplication.model;

/**
 * 卖家的商品统计
 */
public class SellerInfo {

    private int item_ali_num;
    private int taobao_item_num;
    private int weixin_item_num;

    public int getItem_ali_num() {
        return item_ali_num;
    }

    public void setItem_ali_num(int item_ali_num) {
        this.item_ali_num = item_ali_num;
    }

    public int getTaobao_item_num() {
        return taobao_item_num;
    }

    public void setTaobao_item_num(int taobao_item_num) {
        this.taobao_item_num = taobao_item_num;
    }

    public int getWeixin_item_num() {
        return weixin_item_num;
    }

    public void setWeixin_item_num(int weixin_item_num) {
        this.weixin_item_num = weixin_item_num;
    }
}
