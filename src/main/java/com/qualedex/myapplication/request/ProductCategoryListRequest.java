/*
 * Fetches every product category in one call with no parameters and reads the reply into a Group
 * with the ProductCategory items and the reported total.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryListRequest extends ApiRequest {

    public ProductCategoryListRequest() {
    }

    @Override
    public String getUrl() {
        return ApiUrls.PRODUCT_CATEGORY_LIST_URL;
    }

    @Override
    public Group<ProductCategory> parseData(String response) {
        Group<ProductCategory> items = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt reads a missing "total" as 0, so the group is still built.
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), ProductCategory.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
