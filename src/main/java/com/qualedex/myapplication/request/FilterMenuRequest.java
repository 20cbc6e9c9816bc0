/*
 * Loads a filter menu definition and parses the whole reply into one FilterMenu object. The type
 * given at construction picks which of two endpoints is called.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 刷选条件（type 为 1 时取默认条件）
 */
public class FilterMenuRequest extends ApiRequest {

    /**
     * Read only by getUrl; this request sends no parameters.
     */
    private int type;

    public FilterMenuRequest(int type) {
        this.type = type;
    }


    /**
     * Type 1 selects the product menu. Every other value, 0 or 2 for example, falls through to the
     * merchant menu.
     */
    @Override
    public String getUrl() {
        if (1 == type) {
            return ApiUrls.FILTER_MENU_PRODUCT;
        }
        return ApiUrls.FILTER_MENU_MERCHANT;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public FilterMenu parse(String response) {
        return JsonUtils.parseObject(response, FilterMenu.class);
    }
}
