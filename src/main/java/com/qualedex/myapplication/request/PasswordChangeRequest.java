/*
 * Changes the user's password through the shared user profile endpoint. It sends the old and new
 * passwords with type "password" and returns the reply as raw text.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

public class PasswordChangeRequest extends ApiRequest {

    /**
     * The "type" value distinguishes this call from AvatarUploadRequest, which posts to the same
     * URL.
     */
    public PasswordChangeRequest(String oldPassword, String password) {
        params.put("type", "password");
        params.put("old_password", oldPassword);
        params.put("password", password);
    }


    @Override
    public String getUrl() {
        return ApiUrls.USER_PROFILE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }
}
