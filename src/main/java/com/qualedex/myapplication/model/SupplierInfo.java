/*
 * Merchant plus supplier-side counts and a per-day sales list; it inherits every Merchant field
 * and Merchant's Serializable marker.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 供货商（登录的卖家）自己的商家信息，附统计和销量
 */
public class SupplierInfo extends Merchant {

    /**
     * daifaNum, followNum and salesNum are Strings like Merchant's productNum, so parse them
     * before arithmetic.
     */
    private String daifaNum;
    private String followNum;
    private String salesNum;
    /**
     * Each SalesBean holds a date as text and an int count; nothing here sorts the list or sums it
     * into salesNum.
     */
    private List<SalesBean> sales;

    public String getDaifaNum() {
        return daifaNum;
    }

    public void setDaifaNum(String daifaNum) {
        this.daifaNum = daifaNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public List<SalesBean> getSales() {
        return sales;
    }

    public void setSales(List<SalesBean> sales) {
        this.sales = sales;
    }

    /**
     * 一天的销量
     */
    public static class SalesBean {

        private String date;
        private int num;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
