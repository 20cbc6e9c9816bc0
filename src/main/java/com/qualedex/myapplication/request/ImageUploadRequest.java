/*
 * Uploads one image file to an address the caller supplies and returns the server reply as raw
 * text.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.callback.ApiRequest;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片上传
 */
public class ImageUploadRequest extends ApiRequest {

    /**
     * The upload address chosen by the caller, which getUrl returns as is.
     */
    private String url;


    /**
     * If params.put throws FileNotFoundException, the trace is printed and the request is still
     * built, only without a "file" entry.
     */
    public ImageUploadRequest(String url, String imageFile) {
        this.url = url;
        try {
            params.put("file", new File(imageFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }

}
