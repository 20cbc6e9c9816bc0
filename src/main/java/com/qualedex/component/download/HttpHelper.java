/*
 * Sets up download connections with 15-second connect and read timeouts, the URL as the Referer
 * header, and identity encoding. It also logs response headers and checks for range support.
 */
package com.qualedex.component.download;

import com.qualedex.component.log.Logger;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 下载连接的设置
 */
class HttpHelper {

    static void setupConnection(HttpURLConnection conn, String url) {
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("Referer", url);
        // 不压缩，才能得到文件长度并按字节续传
        conn.setRequestProperty("Accept-Encoding", "identity");
    }

    /**
     * 输出响应头（会发出请求）
     */
    static void printHeaders(String tag, HttpURLConnection conn) {
        // getHeaderFields can include an entry with a null key for the status line, which is
        // logged as "null: [...]".
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            Logger.d(tag, header.getKey() + ": " + header.getValue());
        }
    }

    static boolean isSupportRange(HttpURLConnection conn) {
        // Only an Accept-Ranges value of "bytes", in any letter case, counts; a missing header
        // gives false.
        return "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
    }
}
