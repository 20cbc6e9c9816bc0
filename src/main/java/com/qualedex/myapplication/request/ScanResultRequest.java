/*
 * Sends scanned text to the scan result endpoint and parses the reply into a UtilsScanner object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.UtilsScanner;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 扫描结果
 */
public class ScanResultRequest extends ApiRequest {

    public ScanResultRequest(String data) {
        // The scanned text is sent under "data".
        params.put("data", data);
    }

    @Override
    public String getUrl() {
        return ApiUrls.SCAN_RESULT;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * The whole reply body is mapped onto UtilsScanner, with no "items" wrapper as in the list
     * requests.
     */
    public UtilsScanner parse(String response) {
        return JsonUtils.parseObject(response, UtilsScanner.class);
    }

}
