/*
 * Runs HTTP POST requests on a cached thread pool and posts their callbacks to the main thread
 * through ThreadExecutor. request() records each Call under its tag in a shared map; release(tag)
 * takes that list out and cancels every call in it, and a finished call removes itself from the
 * map. init() must run before request(), because it creates the executor. A cancelled call gets
 * onCancel and never onSuccess, onFailure or onFinish, though it may already have received
 * onStart.
 */
package com.qualedex.component.http;

import android.app.Application;

import com.qualedex.component.util.FileUtils;
import com.qualedex.component.util.thread.ThreadExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 组件初始化与网络请求：请求在后台线程以POST发出，结果在主线程回调，可按tag取消
 */
public final class ComponentInitializer {

    /**
     * Maps each tag to its calls still in progress. Access is guarded by synchronizing on the map
     * itself, and tags are matched by equals and hashCode.
     */
    private static final Map<Object, List<Call>> calls = new HashMap<>();

    /**
     * Null until init, so calling request first fails at executor.execute.
     */
    private static ExecutorService executor;

    private ComponentInitializer() {
    }

    /**
     * 须在请求前调用（Application.onCreate）
     */
    public static synchronized void init(Application application) {
        // Only the first call creates the pool; later calls keep it.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static void request(Object tag, String url, RequestParams params, RequestHeaders headers,
                               HttpResponseHandler handler) {
        // A null tag is a valid HashMap key, so all untagged calls share one list.
        Call call = new Call(tag, url, params, headers, handler);
        synchronized (calls) {
            List<Call> list = calls.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                calls.put(tag, list);
            }
            list.add(call);
        }
        // The call is registered before it is scheduled, so a release right after request already
        // finds it.
        executor.execute(call);
    }

    /**
     * 取消tag的所有请求，之后只回调onCancel
     */
    public static void release(Object tag) {
        List<Call> list;
        synchronized (calls) {
            // Takes the whole list out under the lock and cancels outside it, so disconnecting
            // never holds the lock. Calls made later with the same tag start a new list.
            list = calls.remove(tag);
        }
        if (list != null) {
            for (Call call : list) {
                call.cancel();
            }
        }
    }

    private static class Call implements Runnable {
        private final Object tag;
        private final String url;
        private final RequestParams params;
        private final RequestHeaders headers;
        private final HttpResponseHandler handler;
        private volatile HttpURLConnection conn;
        private volatile boolean cancelled = false;

        Call(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler handler) {
            this.tag = tag;
            this.url = url;
            this.params = params;
            this.headers = headers;
            this.handler = handler;
        }

        /**
         * The flag is set first so that callbacks already queued see it and skip. Disconnecting
         * makes a blocked read or write fail, and run records that failure but deliver drops it.
         * If cancel runs before the connection is opened, the request is still sent, but its
         * result is dropped.
         */
        void cancel() {
            cancelled = true;
            if (conn != null) {
                conn.disconnect();
            }
            ThreadExecutor.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handler.onCancel();
                }
            });
        }

        @Override
        public void run() {
            // onStart is posted rather than called, so it reaches the main thread later and is
            // skipped if the call is cancelled by then.
            ThreadExecutor.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        handler.onStart();
                    }
                }
            });
            // Status stays 0 and body stays null when connecting fails, which is what onFailure
            // receives for connection errors.
            int status = 0;
            String body = null;
            IOException error = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                writeBody(conn, params);
                status = conn.getResponseCode();
                // For 400 and above the body is read from the error stream, which can be null when
                // there is no body.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                // readText reads the stream to the end and closes it.
                body = in == null ? null : FileUtils.readText(in);
            } catch (IOException e) {
                error = e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Removes only this call, and removes the tag's entry once it is empty. If release
                // already took the list, get returns null or a newer list without this call, so
                // nothing changes.
                synchronized (calls) {
                    List<Call> list = calls.get(tag);
                    if (list != null && list.remove(this) && list.isEmpty()) {
                        calls.remove(tag);
                    }
                }
            }
            // Runs after finally, so the call has left the map before its callbacks are queued.
            deliver(status, body, error);
        }

        private void deliver(final int status, final String body, final IOException error) {
            ThreadExecutor.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    // Success needs a 2xx status and no exception. A 304 or 404 goes to onFailure
                    // with its body. An IOException while reading the body still reports the real
                    // status along with the exception.
                    if (error == null && status >= 200 && status < 300) {
                        handler.onSuccess(status, body);
                    } else {
                        handler.onFailure(status, body, error);
                    }
                    // Follows either outcome, but is never called for a cancelled call.
                    handler.onFinish();
                }
            });
        }
    }

    /**
     * 无文件时为表单，有文件时为multipart/form-data
     */
    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        // params must not be null. Without files, the body is URL-encoded form text.
        if (params.files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getParamString().getBytes("UTF-8"));
            out.close();
            return;
        }
        // Each request gets a new random boundary.
        String boundary = "----" + UUID.randomUUID();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> param : params.params.entrySet()) {
            // Each text part is a delimiter line, a Content-Disposition header with the field
            // name, a blank line, then the raw value and a CRLF; values are not URL-encoded here.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
        }
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> file : params.files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Streams each file in 8 KB chunks instead of loading it whole into memory.
            InputStream in = new FileInputStream(file.getValue());
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The CRLF ends the part's content before the next delimiter.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter ends with "--", which marks the end of the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
