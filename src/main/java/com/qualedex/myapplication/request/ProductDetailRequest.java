/*
 * Fetches full details for one product by id and parses the whole reply into a Product. This is
 * the same model that the list and search requests fill from their "items" arrays.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 商品详细信息
 */
public class ProductDetailRequest extends ApiRequest {

    public ProductDetailRequest(String id) {
        params.put("id", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PRODUCT_DETAIL;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * Nothing here catches JSON errors, so any fallback for a bad reply is left to
     * JsonUtils.parseObject.
     */
    public Product parse(String response) {
        return JsonUtils.parseObject(response, Product.class);
    }
}
