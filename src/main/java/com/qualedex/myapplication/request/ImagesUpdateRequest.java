/*
 * Replaces the image set of one product by sending the product id and the images value to the
 * update endpoint. The reply comes back as an unparsed string.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 更新商品图片
 *
 * id	商品编号
 * images	图片集合
 */
public class ImagesUpdateRequest extends ApiRequest {


    /**
     * images is sent as a single string, so any joining of several images has to happen before
     * this call.
     */
    public ImagesUpdateRequest(String id, String images) {
        params.put("id", id);
        params.put("images", images);
    }


    @Override
    public String getUrl() {
        return ApiUrls.IMAGES_UPDATE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }

}
