/*
 * Requests one page of information entries that match a where filter, twenty a page, and reads the
 * reply into a Group with the items and the total count.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationListRequest extends ApiRequest {
    public InformationListRequest(int pageIndex, String where) {
        params.put("where", where);
        params.put("page", pageIndex);
        // With 20 a page, a total of 41 would need pages of 20, 20 and 1.
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.INFORMATION_LIST_URL;
    }

    @Override
    public Group<Information> parseData(String response) {
        Group<Information> items = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), Information.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
