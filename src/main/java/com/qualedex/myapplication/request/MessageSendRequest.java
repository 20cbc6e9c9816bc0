/*
 * Sends a text message with the given content to one mobile number and returns the server reply
 * unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 短信发送
 *
 * mobile	手机号码
 * content	短信内容
 */
public class MessageSendRequest extends ApiRequest {

    /**
     * The arguments come in the order content then mobile, the reverse of the documented field
     * order, so callers must not swap them.
     */
    public MessageSendRequest(String content, String mobile) {
        params.put("content", content);
        params.put("mobile", mobile);
    }

    @Override
    public String getUrl() {
        return ApiUrls.MESSAGE_SEND;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }
}
