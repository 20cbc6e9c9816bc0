/*
 * Wraps fastjson parsing and serialization. Null or empty input, and input that throws
 * JSONException, return null instead of throwing, so callers must handle null.
 */
package com.qualedex.myapplication.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class JsonUtils {

	public static <T> T parseObject(String json, Class<T> clz) {
		T result = null;
		if(!TextUtils.isEmpty(json)) {
			try {
				result = JSON.parseObject(json, clz);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Same null rules as parseObject, applied to a JSON array.
	 */
	public static <T> List<T> parseList(String json, Class<T> clz) {
		List<T> result = null;
		if(!TextUtils.isEmpty(json)) {
			try {
				result = JSON.parseArray(json, clz);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}
}
