/*
 * Fetches the whole list of information categories without parameters and reads the reply into a
 * Group that holds the category items and their total.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.InformationCategory;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationCategoryListRequest extends ApiRequest {
    public InformationCategoryListRequest() {
    }

    @Override
    public String getUrl() {
        return ApiUrls.INFORMATION_CATEGORY_LIST_URL;
    }

    @Override
    public Group<InformationCategory> parseData(String response) {
        Group<InformationCategory> items = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when "total" is missing, so the group is still built without it.
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), InformationCategory.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
