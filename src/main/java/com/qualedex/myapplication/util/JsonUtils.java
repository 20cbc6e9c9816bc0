package com.qualedex.myapplication.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class JsonUtils {

	/**
	 * Null input, empty input and malformed JSON all return null. Parse errors are only logged.
	 */
	public static <T> T parseObject(String json, Class<T> clz) {
		T serviceData = null;
		if(!TextUtils.isEmpty(json)) {
			try {
				serviceData = JSON.parseObject(json, clz);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return serviceData;
	}
	
	/**
	 * Same null and error rules as parseObject.
	 */
	public static <T> List<T> parseList(String json, Class<T> clz) {
		List<T> serviceData = null;
		if(!TextUtils.isEmpty(json)) {
			try {
				serviceData = JSON.parseArray(json, clz);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return serviceData;
	}
	
	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}
}
