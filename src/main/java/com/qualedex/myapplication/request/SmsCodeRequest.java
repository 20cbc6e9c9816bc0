/*
 * Asks the server to text a verification code to one phone number and returns the reply string
 * unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 发送短信获取验证码
 */
public class SmsCodeRequest extends ApiRequest {

    /**
     * The number is put under "mobile", the same key SmsVerifyRequest uses when checking the code.
     */
    public SmsCodeRequest(String phone) {
        params.put("mobile", phone);
    }

    @Override
    public String getUrl() {
        return ApiUrls.SMS_CODE;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    public String parse(String response) {
        return response;
    }
}
