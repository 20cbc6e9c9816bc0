/*
 * Loads one information entry and maps the whole response object straight onto Information through
 * JsonUtils, with no wrapper or paging.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.util.JsonUtils;

public class InformationDetailRequest extends ApiRequest {
    public InformationDetailRequest(String id) {
        // The argument goes out under the "url" key even though the parameter is named id.
        params.put("url", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.INFORMATION_DETAIL_URL;
    }

    @Override
    public Information parseData(String response) {
        return JsonUtils.parseObject(response, Information.class);
    }
}
