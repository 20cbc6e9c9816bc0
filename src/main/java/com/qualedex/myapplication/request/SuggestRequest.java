/*
 * Asks for completions of a partly typed keyword and parses the whole reply into a list of Suggest
 * entries.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Suggest;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

/**
 * 关键字补全
 */
public class SuggestRequest extends ApiRequest {

    /**
     * Sent under "key", the same name ProductSearchRequest uses for its search keyword.
     */
    public SuggestRequest(String keyword) {
        params.put("key", keyword);
    }


    @Override
    public String getUrl() {
        return ApiUrls.SUGGEST;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * The reply body itself is the list, and no total count is read.
     */
    public List<Suggest> parse(String response) {
        return JsonUtils.parseList(response, Suggest.class);
    }
}
