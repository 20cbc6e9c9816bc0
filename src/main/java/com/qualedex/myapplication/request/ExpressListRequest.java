/*
 * Fetches the Express records from a fixed endpoint without sending any parameters, and parses the
 * reply's "total" and "items" into a Group. The parsing matches ExpressPageRequest, which adds
 * paging, a filter and a sort order.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代发商品记录
 */
public class ExpressListRequest extends ApiRequest {

    @Override
    public String getUrl() {
        return ApiUrls.EXPRESS_LIST;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * Malformed JSON is printed and the Group is returned with no total or list set, so callers
     * never receive null from here.
     */
    public Group<Express> parse(String response) {
        Group<Express> group = new Group<>();
        try {
            JSONObject object = new JSONObject(response);
            group.setTotalSize(object.optInt("total"));
            group.setList(JsonUtils.parseList(object.optString("items"), Express.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
