/*
 * Logs a user in by sending the username and password to the login endpoint, then maps the JSON
 * reply directly onto a User object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 用户登录
 */
public class LoginRequest extends ApiRequest {

    public LoginRequest(String username, String password) {
        params.put("username", username);
        params.put("password", password);
    }

    @Override
    public String getUrl() {
        return ApiUrls.LOGIN;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * The whole reply body is mapped, so User's fields line up with the top-level keys of the
     * login response. What comes back for an error reply is decided by JsonUtils.parseObject.
     */
    public User parse(String response) {
        return JsonUtils.parseObject(response, User.class);
    }
}
