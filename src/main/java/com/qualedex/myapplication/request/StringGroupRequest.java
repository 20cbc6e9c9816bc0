/*
 * Fetches the notice texts without sending any parameters and parses the reply into a Group of
 * strings plus the total count.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活跃卖家列表 中 所有公告列表
 */
public class StringGroupRequest extends ApiRequest {

    @Override
    public String getUrl() {
        return ApiUrls.STRING_GROUP;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * The "items" array is read as plain strings. On malformed JSON the trace is printed and the
     * Group is returned unset, and a missing "total" reads as 0.
     */
    public Group<String> parse(String response) {
        Group<String> group = new Group<>();
        try {
            JSONObject object = new JSONObject(response);
            group.setTotalSize(object.optInt("total"));
            group.setList(JsonUtils.parseList(object.optString("items"), String.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
