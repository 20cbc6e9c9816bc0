/*
 * Posts to the image upload endpoint with only the fixed type "img" in its params, and returns the
 * response text as it arrives.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

public class ImageUploadRequest2 extends ApiRequest {
    public ImageUploadRequest2(String imageFile) {
        params.put("type", "img");
    }

    @Override
    public String getUrl() {
        return ApiUrls.IMAGE_UPLOAD_URL;
    }

    @Override
    public String parseData(String response) {
        return response;
    }
}
