/*
 * Fetches the hot search keywords without sending any parameters. It parses the whole reply body,
 * rather than an "items" field, into a list of strings.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

/**
 * 热门关键词
 */
public class HotKeywordsRequest extends ApiRequest {


    @Override
    public String getUrl() {
        return ApiUrls.HOT_KEYWORDS;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public List<String> parse(String response) {
        return JsonUtils.parseList(response, String.class);
    }
}
