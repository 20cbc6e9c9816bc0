/*
 * Updates a seller's contact details, with the seller identified by title, and sends phone, qq and
 * address alongside. The server reply is returned unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 修改联系方式
 * title	 卖家编号
 * phone	 电话
 * qq	 qq号码
 * address	 地址
 */
public class SellerContactUpdateRequest extends ApiRequest {

    /**
     * SellerProfileUpdateRequest sends these same four keys, plus sex, email and shop_url, to a
     * different endpoint.
     */
    public SellerContactUpdateRequest(String title, String phone, String qq, String address) {
        params.put("title", title);
        params.put("phone", phone);
        params.put("qq", qq);
        params.put("address", address);
    }


    @Override
    public String getUrl() {
        return ApiUrls.SELLER_CONTACT_UPDATE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }
}
