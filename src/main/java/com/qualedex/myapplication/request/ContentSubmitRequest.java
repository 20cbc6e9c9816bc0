/*
 * Submits a piece of content for a seller under a given submission type and returns the server
 * reply as an unparsed string.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 提交 入口网站、商店公告 信息
 * <p>
 * id	卖家编号
 * type	提交类型
 * content	内容
 */
public class ContentSubmitRequest extends ApiRequest {

    public ContentSubmitRequest(String id, String type, String content) {
        params.put("id", id);
        params.put("type", type);
        params.put("content", content);
    }

    @Override
    public String getUrl() {
        return ApiUrls.CONTENT_SUBMIT;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * The reply is returned verbatim, so the caller has to read success or failure from the text.
     */
    public String parse(String response) {
        return response;
    }
}
