package com.qualedex.myapplication;

/**
 * 应用常量
 */
public class AppConfig {

    /**
     * 请求签名的密钥（ApiRequest.buildParams），服务端用同一个密钥校验 sign
     */
    public static final String SIGN_KEY = "k3jubao5";
}
