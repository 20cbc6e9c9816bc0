/*
 * Fetches offline supplier information without sending any parameters and maps the entire reply
 * onto one SupplierInfo object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.SupplierInfo;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 线下货源
 */
public class SupplierInfoRequest extends ApiRequest {

    @Override
    public String getUrl() {
        return ApiUrls.SUPPLIER_INFO;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * Nothing here catches JSON errors, so handling of a bad reply is left to
     * JsonUtils.parseObject.
     */
    public SupplierInfo parse(String response) {
        return JsonUtils.parseObject(response, SupplierInfo.class);
    }
}
