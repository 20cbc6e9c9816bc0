/*
 * Notice plus a read flag that starts false until setRead(true).
 */
package com.qualedex.myapplication.model;

/**
 * 消息：类型、时间和内容同公告，另有已读标记
 */
public class Message extends Notice {

    private boolean read;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
