/*
 * Updates a seller's full profile with seven fields and returns the reply unparsed, since
 * parseData passes the raw string back.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 修改卖家个人信息
 *
 * 属性名称,属性描述
 * title, 卖家编号
 * sex，性别
 * phone, 手机号码
 * qq, qq号码
 * email，电子邮箱
 * shop_url, 店铺地址url
 * address，卖家地址
 */
public class SellerProfileUpdateRequest extends ApiRequest {

    /**
     * Each argument is put under the key with its own name, shop_url included.
     * SellerContactUpdateRequest sends the title, phone, qq and address subset to a separate
     * endpoint.
     */
    public SellerProfileUpdateRequest(String title, String sex, String phone, String qq, String email, String shop_url, String address) {
        params.put("title", title);
        params.put("sex", sex);
        params.put("phone", phone);
        params.put("qq", qq);
        params.put("email", email);
        params.put("shop_url", shop_url);
        params.put("address", address);
    }


    @Override
    public String getUrl() {
        return ApiUrls.SELLER_PROFILE_UPDATE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }
}
