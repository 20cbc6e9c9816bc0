/*
 * Checks an SMS verification code against a phone number and returns the raw reply. It is used
 * after SmsCodeRequest has sent the code to the same "mobile" value.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;

/**
 * 短信验证
 *
 * mobile	手机号码
 * code	短信验证码
 */
public class SmsVerifyRequest extends ApiRequest {

    public SmsVerifyRequest(String phone, String code) {
        params.put("mobile", phone);
        params.put("code", code);
    }

    @Override
    public String getUrl() {
        return ApiUrls.SMS_VERIFY;
    }

    @Override
    public Object parseData(String response) {
        return parse(response);
    }

    /**
     * The caller has to read success or failure from the returned text.
     */
    public String parse(String response) {
        return response;
    }
}
