/*
 * Fetches one merchant by sending the id under "uid". The response body itself is the merchant,
 * mapped onto Merchant through JsonUtils with no paging or wrapper.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.util.JsonUtils;

public class MerchantDetailRequest extends ApiRequest {
    public MerchantDetailRequest(String id) {
        params.put("uid", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.MERCHANT_DETAIL_URL;
    }

    @Override
    public Merchant parseData(String response) {
        return JsonUtils.parseObject(response, Merchant.class);
    }
}
