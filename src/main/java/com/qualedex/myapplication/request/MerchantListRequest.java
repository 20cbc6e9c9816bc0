/*
 * Lists merchants one page at a time, with a where filter and a sort order and twenty entries a
 * page. The reply is read into a Group with the Merchant items and the total.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantListRequest extends ApiRequest {
    public MerchantListRequest(int pageIndex, String where, String sort) {
        params.put("sort", sort);
        params.put("where", where);
        params.put("page", pageIndex);
        // At 20 a page, a total of 50 would take pages of 20, 20 and 10.
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.MERCHANT_LIST_URL;
    }

    @Override
    public Group<Merchant> parseData(String response) {
        Group<Merchant> items = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), Merchant.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
