/*
 * Groups the two registration requests as static nested classes. One registers an ordinary user
 * with username, password, mobile and qq; the other registers a seller with password, mobile,
 * title and address. Both map the reply onto a User, as LoginRequest does, so callers can handle
 * the results the same way.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * 用户注册相关接口
 */
public class UserRequests {

    /**
     * 注册普通用户
     */
    public static class UserRegisterRequest extends ApiRequest {

        /**
         * Every field is sent exactly as given, with no checks in this class.
         */
        public UserRegisterRequest(String username, String password, String mobile, String qq) {
            params.put("username", username);
            params.put("password", password);
            params.put("mobile", mobile);
            params.put("qq", qq);
        }

        @Override
        public String getUrl() {
            return ApiUrls.USER_REGISTER;
        }

        @Override
        public Object parseData(String response) {
            return parse(response);
        }

        public User parse(String response) {
            return JsonUtils.parseObject(response, User.class);
        }
    }

    /**
     * 注册卖家
     */
    public static class SellerRegisterRequest extends ApiRequest {

        /**
         * Seller registration sends no username key; title and address are sent instead.
         */
        public SellerRegisterRequest(String password, String mobile, String title, String address) {
            params.put("password", password);
            params.put("mobile", mobile);
            params.put("title", title);
            params.put("address", address);
        }

        @Override
        public String getUrl() {
            return ApiUrls.SELLER_REGISTER;
        }

        @Override
        public Object parseData(String response) {
            return parse(response);
        }

        /**
         * Parses the same way as UserRegisterRequest, mapping the whole reply onto a User.
         */
        public User parse(String response) {
            return JsonUtils.parseObject(response, User.class);
        }
    }
}
