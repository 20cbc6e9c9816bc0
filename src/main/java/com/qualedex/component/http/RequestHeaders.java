package com.qualedex.component.http;

import java.util.LinkedHashMap;

/**
 * 请求头
 */
public class RequestHeaders extends LinkedHashMap<String, String> {
}
