/*
 * Pages through Express records with a filter and a sort order, parsing each reply into a Group of
 * total count plus items. It parses the same way as ExpressListRequest but calls a separate paged
 * endpoint.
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
 * 代发商品相关记录
 */
public class ExpressPageRequest extends ApiRequest {

    /**
     * The paging keys here are "Page" and "PageSize" with capital letters, while the other list
     * requests use lowercase "page" and "pageSize". Page size is fixed at 20.
     */
    public ExpressPageRequest(int pageIndex, String where, String sort) {
        params.put("sort", sort);
        params.put("where", where);
        params.put("Page", pageIndex);
        params.put("PageSize", 20);
    }


    @Override
    public String getUrl() {
        return ApiUrls.EXPRESS_PAGE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * A JSONException is printed and the Group is returned with nothing set. A missing "total"
     * reads as 0.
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
