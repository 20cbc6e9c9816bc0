/*
 * Loads one photography entry by sending the id under "uid". The response body is mapped directly
 * onto Photography through JsonUtils.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.util.JsonUtils;

public class PhotographyDetailRequest extends ApiRequest {
    public PhotographyDetailRequest(String uid) {
        params.put("uid", uid);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PHOTOGRAPHY_DETAIL_URL;
    }

    @Override
    public Photography parseData(String response) {
        return JsonUtils.parseObject(response, Photography.class);
    }
}
