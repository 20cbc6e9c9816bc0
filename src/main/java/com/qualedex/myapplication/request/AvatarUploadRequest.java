/*
 * Sends a new avatar value to the user profile endpoint under type "avatar" and returns the reply
 * text unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

public class AvatarUploadRequest extends ApiRequest {

    /**
     * PasswordChangeRequest posts to the same endpoint, and the "type" value is what tells the two
     * apart.
     */
    public AvatarUploadRequest(String avatar) {
        params.put("type", "avatar");
        params.put("avatar", avatar);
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
