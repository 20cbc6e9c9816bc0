/*
 * Fetches the user's detailed profile without sending any parameters and maps the reply onto a
 * User. This is the same model that LoginRequest and the register requests fill.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 个人详细信息
 */
public class UserInfoRequest extends ApiRequest {


    @Override
    public String getUrl() {
        return ApiUrls.USER_INFO;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * This class sends no user id, and the whole reply is mapped as a single User.
     */
    public User parse(String response) {
        return JsonUtils.parseObject(response, User.class);
    }
}
