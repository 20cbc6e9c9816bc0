/*
 * Checks for an app upgrade and maps the reply onto an Upgrade object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Upgrade;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 版本升级检查
 */
public class UpgradeRequest extends ApiRequest {

    /**
     * Every check sends the same fixed "android" value, and nothing about the installed version is
     * added here.
     */
    public UpgradeRequest() {
        params.put("android", "0");
    }

    @Override
    public String getUrl() {
        return ApiUrls.UPGRADE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public Upgrade parse(String response) {
        return JsonUtils.parseObject(response, Upgrade.class);
    }
}
