/*
 * Fetches one photography service by its id. The whole response is mapped onto PhotographyService
 * through JsonUtils, without a paging wrapper.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.util.JsonUtils;

public class PhotographyServiceDetailRequest extends ApiRequest {
    public PhotographyServiceDetailRequest(String id) {
        // The service id is sent under "id", not "uid".
        params.put("id", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.PHOTOGRAPHY_SERVICE_DETAIL_URL;
    }

    @Override
    public PhotographyService parseData(String response) {
        return JsonUtils.parseObject(response, PhotographyService.class);
    }
}
