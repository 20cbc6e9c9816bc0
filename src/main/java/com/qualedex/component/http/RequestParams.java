/*
 * Collects text fields and files in insertion order. ComponentInitializer reads both maps
 * directly, sending URL-encoded form data when there are no files and multipart data otherwise.
 */
package com.qualedex.component.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，有文件时以multipart提交
 */
public class RequestParams {

    /**
     * Package-private so that writeBody can read them. Putting an existing key again replaces its
     * value but keeps its original position.
     */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    /**
     * 值为null时不加入
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * Stores the number as decimal text; for example, 42 becomes "42".
     */
    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) throws FileNotFoundException {
        // Rejects a null file or a path that is not a regular file up front, with the path or
        // "null" as the message. The key is not checked here.
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        files.put(key, file);
    }

    /**
     * 文字参数，UTF-8编码，如 a=1&b=%E4%B8%AD
     */
    public String getParamString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder turns a space into "+", so "a b" becomes "a+b".
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Rethrows as an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
