/*
 * Paged Group that also carries one separate Notice and a pageTotal count held apart from the
 * inherited totalSize; neither is derived from the other.
 */
package com.qualedex.myapplication.model;

/**
 * 公告列表，附最新一条公告
 */
public class NoticeGroup<T> extends Group<T> {

    private Notice latestNotice;
    private int pageTotal;

    public Notice getLatestNotice() {
        return latestNotice;
    }

    public void setLatestNotice(Notice latestNotice) {
        this.latestNotice = latestNotice;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
