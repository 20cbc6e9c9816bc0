/*
 * Requests a page of photography entries with a where filter and a sort order, twenty a page. The
 * reply is read into a Group holding the Photography items and the total count.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotographyListRequest extends ApiRequest {
    public PhotographyListRequest(int pageIndex, String where, String sort) {
        params.put("page", pageIndex);
        // At 20 a page, a total of 25 would span pages of 20 and 5.
        params.put("pageSize", 20);
        params.put("where", where);
        params.put("sort", sort);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PHOTOGRAPHY_LIST_URL;
    }

    @Override
    public Group<Photography> parseData(String response) {
        Group<Photography> items = new Group<Photography>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), Photography.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
