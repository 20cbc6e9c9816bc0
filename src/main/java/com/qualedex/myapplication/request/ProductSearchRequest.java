/*
 * Searches products page by page and parses each reply into a Group of total count and Product
 * items. The three constructors cover a plain keyword search, a keyword search limited by state,
 * and a filtered search that adds sort, category, property and district. Each constructor fixes
 * the page size at 20.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品刷选结果
 * <p>
 * uid	用户id
 * key 搜索关键字
 * sort	价格排序
 * category_id	类型id
 * prop	属性
 */
public class ProductSearchRequest extends ApiRequest {

    /**
     * Plain keyword search, so no state, sort or filter keys are added.
     */
    public ProductSearchRequest(int pageIndex, String uid, String keyword) {
        params.put("uid", uid);
        params.put("key", keyword);
        params.put("page", pageIndex);
        params.put("pageSize", 20);
    }

    /**
     * Adds "state" to the plain search, while sort and the category filters stay absent.
     */
    public ProductSearchRequest(int pageIndex, String uid, String keyword, String state) {
        params.put("uid", uid);
        params.put("key", keyword);
        params.put("state", state);
        params.put("page", pageIndex);
        params.put("pageSize", 20);
    }

    /**
     * Sends district as well, although the class comment does not list it.
     */
    public ProductSearchRequest(int pageIndex, String uid, String keyword, String sort, String category_id, String prop, String district) {
        params.put("uid", uid);
        params.put("key", keyword);
        params.put("sort", sort);
        params.put("category_id", category_id);
        params.put("prop", prop);
        params.put("district", district);
        params.put("page", pageIndex);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PRODUCT_SEARCH;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * Parses the same way as ProductListRequest: a JSONException is printed and the Group is
     * returned unset, and a missing "total" reads as 0.
     */
    public Group<Product> parse(String response) {
        Group<Product> group = new Group<>();
        try {
            JSONObject object = new JSONObject(response);
            group.setTotalSize(object.optInt("total"));
            group.setList(JsonUtils.parseList(object.optString("items"), Product.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
