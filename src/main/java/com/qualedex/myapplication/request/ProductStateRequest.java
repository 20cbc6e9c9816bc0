/*
 * Changes a product's state, for example putting it on sale or taking it down, and returns the
 * reply text. The uid is read from the application's UserManager when the request is built, so the
 * login state at construction time is what gets sent.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.manager.UserManager;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 修改商品状态（出售，下架）
 * <p>
 * id	商品编号
 * uid	用户id, 未登录时为0
 * state	新状态
 */
public class ProductStateRequest extends ApiRequest {

    public ProductStateRequest(String id, int state) {
        params.put("state", state);
        params.put("id", id);
        UserManager userManager = K3Application.getInstance().getUserManager();
        // When no user is logged in, the string "0" is sent as the uid.
        params.put("uid", userManager.getUser() != null ? userManager.getUser().getUser_id() : "0");
    }

    @Override
    public String getUrl() {
        return ApiUrls.PRODUCT_STATE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }
}
