/*
 * Fetches the advertisement list for one type and parses the "items" array of the reply into
 * Advertisement objects. parseData forwards to parse, so callers receive the list as an Object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Advertisement;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表
 */
public class AdvertisementListRequest extends ApiRequest {

    public AdvertisementListRequest(int type) {
        params.put("type", type);
    }

    @Override
    public String getUrl() {
        return ApiUrls.ADVERTISEMENT_LIST;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * Unlike the list requests that return a Group, this returns null when the reply is not valid
     * JSON, so callers must check for null. Any "total" field in the reply is ignored.
     */
    public List<Advertisement> parse(String response) {
        List<Advertisement> items = null;
        try {
            JSONObject object = new JSONObject(response);
            items = JsonUtils.parseList(object.optString("items"), Advertisement.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
