/*
 * Builds a paged query for followed products, filtered by sort, status, price range and category,
 * and reads the reply into one FollowProductGroup. The constructor fills the inherited params map,
 * getUrl names the endpoint, and parseData turns the response text into the group. The group holds
 * the product items, the total count and the category menu entries.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.FollowProductGroup;
import com.qualedex.myapplication.model.FollowProductMenu;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowProductListRequest extends ApiRequest {
    public FollowProductListRequest(int pageIndex, String sort, String status, String priceRange, String categoryId) {
        params.put("sort", sort);
        params.put("status", status);
        params.put("price_range", priceRange);
        params.put("category_id", categoryId);

        params.put("page", pageIndex);
        // Page size is fixed at 20, so a total of 45 would span pages of 20, 20 and 5.
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.FOLLOW_PRODUCT_LIST_URL;
    }

    @Override
    public FollowProductGroup<Product> parseData(String response) {
        FollowProductGroup<Product> items = new FollowProductGroup<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt gives 0 when "total" is absent or not a number, so a reply without it still
            // yields a group.
            items.setTotalSize(jsonObject.optInt("total"));
            items.setList(JsonUtils.parseList(jsonObject.optString("items"), Product.class));
            items.setCategorys(JsonUtils.parseList(jsonObject.optString("categorys"), FollowProductMenu.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
