/*
 * Sends one id to the endpoint named by ApiUrls.DAIFA_FOLLOW and returns the reply text unchanged
 * for the caller to read.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 分配代发ID
 */
public class ItemIdRequest extends ApiRequest {

    public ItemIdRequest(String id) {
        params.put("id", id);
    }


    @Override
    public String getUrl() {
        return ApiUrls.DAIFA_FOLLOW;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * No parsing happens here; the caller gets the body exactly as received.
     */
    public String parse(String response) {
        return response;
    }
}
