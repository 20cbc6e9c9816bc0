/*
 * Fetches one page of products for a listing mode, an optional user, a filter and a sort order. It
 * parses the reply into a Group with the total count and the Product items. The shorter
 * constructor delegates with a null uid, so both forms put the same keys.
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
 * 获取本地商品(自己拥有或出售或仓库中的)
 * uid	用户id
 * where	状态条件
 * sort	排序
 */
public class ProductListRequest extends ApiRequest {

    /**
     * Delegates with uid set to null, for listings that are not tied to one user.
     */
    public ProductListRequest(int type, int pageIndex, String where, String sort) {
        this(type, pageIndex, null, where, sort);
    }

    /**
     * The type is mapped to a text mode; for example, 3 becomes "homePage". Any value outside 1 to
     * 4 adds no "type" key at all. Page size is fixed at 20.
     */
    public ProductListRequest(int type, int pageIndex, String uid, String where, String sort) {
        switch (type) {
            case 1:
                params.put("type", "default");
                break;
            case 2:
                params.put("type", "new");
                break;
            case 3:
                params.put("type", "homePage");
                break;
            case 4:
                params.put("type", "category");
                break;
        }
        params.put("uid", uid);
        params.put("where", where);
        params.put("sort", sort);
        params.put("page", pageIndex);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PRODUCT_LIST;
    }

    /**
     * On malformed JSON the trace is printed and the Group is returned with nothing set. A missing
     * "total" becomes 0.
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

    @Override
    public Object parseData(String response) {
        return parse(response);
    }
}
