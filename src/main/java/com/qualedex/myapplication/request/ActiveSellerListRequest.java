/*
 * Requests one page of active sellers and turns the JSON reply into a Group that holds the total
 * count and the parsed ActiveSeller items. The constructor fixes the query parameters, getUrl
 * names the endpoint, and parseData passes the raw reply to parse.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.ActiveSeller;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活跃卖家列表
 */
public class ActiveSellerListRequest extends ApiRequest {

    /**
     * Page size is fixed at 20, so the caller only chooses the page index.
     */
    public ActiveSellerListRequest(int pageIndex) {
        params.put("page", pageIndex);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.ACTIVE_SELLER_LIST;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * optInt gives 0 when "total" is missing. On malformed JSON the trace is printed and the Group
     * is still returned, with neither total nor list set, so this never returns null.
     */
    public Group<ActiveSeller> parse(String response) {
        Group<ActiveSeller> group = new Group<>();
        try {
            JSONObject object = new JSONObject(response);
            group.setTotalSize(object.optInt("total"));
            group.setList(JsonUtils.parseList(object.optString("items"), ActiveSeller.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
