/*
 * Sends a single id under "id" to the ORDER_ADD endpoint and hands back the raw response text
 * unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

public class IdRequest extends ApiRequest {

    public IdRequest(String id) {
        params.put("id", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.ORDER_ADD;
    }

    @Override
    public String parseData(String response) {
        return response;
    }
}
