/*
 * Fetches one page of Daifa records, filtered by where and ordered by sort. It parses the reply
 * into a DaifaGroup that carries the declaration and help texts as well as the total and the item
 * list.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Daifa;
import com.qualedex.myapplication.model.DaifaGroup;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DaifaListRequest extends ApiRequest {

    /**
     * Page size is fixed at 20. The where and sort values are put exactly as the caller passes
     * them.
     */
    public DaifaListRequest(int pageIndex, String where, String sort) {
        params.put("where", where);
        params.put("sort", sort);
        params.put("page", pageIndex);
        params.put("pageSize", 20);
    }


    @Override
    public String getUrl() {
        return ApiUrls.DAIFA_LIST;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * If the reply is not valid JSON, the trace is printed and the group comes back with none of
     * its fields set. A missing "total" falls back to optInt's 0.
     */
    public DaifaGroup parse(String response) {
        DaifaGroup group = new DaifaGroup();
        try {
            JSONObject object = new JSONObject(response);
            group.setTotalSize(object.optInt("total"));
            group.setDeclaration(object.optString("declaration"));
            group.setHelp(object.optString("help"));
            group.setList(JsonUtils.parseList(object.optString("items"), Daifa.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
