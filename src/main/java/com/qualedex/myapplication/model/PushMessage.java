/*
 * Holds a push payload with an int type, message text and actionData, plus a static parse that
 * turns a JSON string into one through JsonUtils.parseObject.
 */
package com.qualedex.myapplication.model;

import com.qualedex.myapplication.util.JsonUtils;

/**
 * 推送消息，type 0 为网页地址（actionData）
 */
public class PushMessage {

    /**
     * An int, so a PushMessage never given a type reads 0, the value the class comment ties to a
     * web address.
     */
    private int type;
    private String message;
    private String actionData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    /**
     * 解析推送的 JSON 内容，内容不是 JSON 时返回 null
     */
    public static PushMessage parse(String data) {
        return JsonUtils.parseObject(data, PushMessage.class);
    }
}
