/*
 * Fetches seller information without sending any parameters and maps the whole reply onto one
 * SellerInfo object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.SellerInfo;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 卖家信息
 */
public class SellerInfoRequest extends ApiRequest {


    @Override
    public String getUrl() {
        return ApiUrls.SELLER_INFO;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * This class sends no seller id, and the reply is mapped as a single object.
     */
    public SellerInfo parse(String response) {
        return JsonUtils.parseObject(response, SellerInfo.class);
    }
}
