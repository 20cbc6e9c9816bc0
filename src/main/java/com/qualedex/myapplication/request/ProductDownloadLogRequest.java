/*
 * Fetches the download log entries for one product id and parses the reply into a list of
 * ProductDownloadLog records.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.ProductDownloadLog;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

/**
 * 领取者记录
 */
public class ProductDownloadLogRequest extends ApiRequest {

    public ProductDownloadLogRequest(String id) {
        params.put("id", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PRODUCT_DOWNLOAD_LOG;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * The entire reply is parsed as the list rather than an "items" field inside an object, and no
     * total count is kept.
     */
    public List<ProductDownloadLog> parse(String response) {
        return JsonUtils.parseList(response, ProductDownloadLog.class);
    }
}
