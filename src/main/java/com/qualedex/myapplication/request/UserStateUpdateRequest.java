/*
 * Sends a user id as "uid" with an integer state to the state update endpoint. The response text
 * is returned unparsed, so the caller must interpret it.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

public class UserStateUpdateRequest extends ApiRequest {
    public UserStateUpdateRequest(String id, int state) {
        params.put("uid", id);
        params.put("state", state);
    }

    @Override
    public String getUrl() {
        return ApiUrls.USER_STATE_UPDATE_URL;
    }

    @Override
    public String parseData(String response) {
        return response;
    }
}
