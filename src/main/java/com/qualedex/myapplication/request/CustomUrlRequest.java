/*
 * Lets the caller set the endpoint and parameters at run time. buildUrl produces the full address
 * with a query string, and parse returns the raw reply.
 */
package com.qualedex.myapplication.request;

import com.qualedex.component.http.RequestParams;
import com.qualedex.myapplication.callback.ApiRequest;

public class CustomUrlRequest extends ApiRequest {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * 拼接出带查询参数的完整地址
     */
    public String buildUrl() {
        // Call setUrl first: if url is unset, the concatenation writes the text "null" before the
        // "?". This local params shadows the inherited field, and the query text is whatever
        // buildParams returns.
        RequestParams params = buildParams();
        String uri = getUrl() + "?" + params.getParamString();
        return uri;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }
}
