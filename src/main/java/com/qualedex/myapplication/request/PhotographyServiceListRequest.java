/*
 * Lists the photography services under one owner id, twenty a page. The reply is read into a Group
 * of PhotographyService items with the total count.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotographyServiceListRequest extends ApiRequest {
    public PhotographyServiceListRequest(int pageIndex, String id) {
        params.put("page", pageIndex);
        params.put("pageSize", 20);
        // Here the id is sent as "uid", while the service detail request sends its id as "id".
        params.put("uid", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PHOTOGRAPHY_SERVICE_LIST_URL;
    }

    @Override
    public Group<PhotographyService> parseData(String response) {
        Group<PhotographyService> items = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), PhotographyService.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
