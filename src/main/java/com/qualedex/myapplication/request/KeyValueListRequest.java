/*
 * Fetches the key-value list in one unpaged call and reads the reply into a Group carrying the
 * KeyValue items and the reported total.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueListRequest extends ApiRequest {
    public KeyValueListRequest() {
    }

    @Override
    public String getUrl() {
        return ApiUrls.KEY_VALUE_LIST_URL;
    }

    @Override
    public Group<KeyValue> parseData(String response) {
        Group<KeyValue> items = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Missing "total" reads as 0 through optInt.
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), KeyValue.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
