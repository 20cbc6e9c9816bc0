/*
 * 后端替身（stand-in）：app 服务器拿不到，这是一个小的可运行替代品，用 JDK 的 com.sun.net.httpserver 实现，
 * 只监听本机回环地址。数据来自旁边的 seed.json，状态只在内存中（reset 恢复种子数据）。
 * 测试在进程内调用 start()（空闲端口，每个 JVM 只启动一次，并把地址写进系统属性 k3.server.url）；
 * 命令行用 main([端口])，默认 8090。接口见 Backend，网页、图片和上传文件见 Pages。
 */
package com.qualedex.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.qualedex.myapplication.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** 应用读取的服务器地址设置（K3Application.createAppConfig）。 */
    public static final String URL_PROPERTY = "k3.server.url";

    private static HttpServer server;
    private static String baseUrl;
    private static Backend backend;
    private static Pages pages;

    private StubServer() {
    }

    /**
     * 在空闲端口上启动（已启动则直接返回），返回以 "/" 结尾的地址，并写入系统属性 k3.server.url。
     */
    public static synchronized String start() {
        if (server == null) {
            // 在守护线程里启动，服务器的分发线程继承守护属性，不会让测试的 JVM 不退出
            Thread starter = new Thread(() -> start(0));
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (server == null) {
                throw new IllegalStateException("stub server failed to start");
            }
        }
        System.setProperty(URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    private static void start(int port) {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
            backend = new Backend(baseUrl);
            pages = new Pages(backend);
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** 恢复种子数据，清空所有用户操作留下的状态。 */
    public static synchronized void reset() {
        if (backend != null) {
            backend.reset();
        }
    }

    /** 最近一次发给该手机号、还未验证的短信验证码（测试用，服务器同时把它打印在标准输出）。 */
    public static synchronized String smsCode(String mobile) {
        return backend == null ? null : backend.smsCode(mobile);
    }

    /** 当前数据（种子数据的内存副本）：测试可以改动其中的记录，reset 恢复。 */
    public static synchronized JSONObject data() {
        return backend.data;
    }

    /** 该用户名的用户资料副本，没有时为 null（测试用来查看替身保存的修改）。 */
    public static synchronized JSONObject user(String username) {
        synchronized (backend) {
            JSONObject user = backend.find("users", "username", username);
            return user == null ? null : Backend.copy(user);
        }
    }

    /** 此后的上传都答复这段网页正文（不是 JSON，像服务器的出错页），reset 恢复（测试用）。 */
    public static synchronized void uploadPage(String body) {
        synchronized (backend) {
            backend.uploadPage = body;
        }
    }

    /** 收到的意见反馈（测试用）。 */
    public static synchronized List<JSONObject> feedback() {
        synchronized (backend) {
            return new ArrayList<>(backend.feedback);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("stub server listening on " + baseUrl + " (run the app with -D" + URL_PROPERTY + "=" + baseUrl + ")");
    }

    /** HashUtils.hash 的同一算法：UTF-8 字节的 MD5，小写十六进制。 */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 与 ApiRequest.buildParams 相同：sign = hash(IMEI + timestamp + SIGN_KEY)。 */
    static boolean signValid(Map<String, String> params) {
        String sign = params.get("sign");
        return sign != null && sign.equals(md5(params.get("IMEI") + params.get("timestamp") + AppConfig.SIGN_KEY));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            String path = exchange.getRequestURI().getPath();
            log(exchange.getRequestMethod() + " " + path + " " + request.params);
            if (path.startsWith("/api/")) {
                reply = api(path.substring(5), request);
            } else {
                synchronized (backend) {
                    reply = pages.serve(path, request);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Reply api(String name, Request request) {
        // 同一地址既是 JSON 接口又是网页：WebView 不要 JSON
        if ("photography/service".equals(name) && !request.acceptsJson) {
            synchronized (backend) {
                return pages.serve("/page/service_detail", request);
            }
        }
        JSONObject envelope = new JSONObject();
        if (!signValid(request.params)) {
            envelope.put("code", 1001);
            envelope.put("msg", "签名错误");
        } else {
            try {
                Object data;
                synchronized (backend) {
                    data = backend.call(name, request);
                }
                if (data == null) {
                    return Reply.text(404, "text/plain", "no such endpoint: " + name);
                }
                envelope.put("code", 0);
                envelope.put("data", data);
            } catch (Backend.Failure f) {
                envelope.put("code", f.code);
                envelope.put("msg", f.getMessage());
            }
        }
        // 同一对象出现两次时照常写出，不用 "$ref"
        return Reply.text(200, "application/json; charset=utf-8",
                JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect));
    }

    /** 日志输出到标准输出。 */
    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** 一个应答。 */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply text(int status, String contentType, String body) {
            return new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 一个上传的文件。 */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** 请求参数：查询串、urlencoded 表单、multipart 表单（含文件）和 JSON 正文都合并到 params。 */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        boolean acceptsJson;
        String method;

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            String accept = exchange.getRequestHeaders().getFirst("Accept");
            r.acceptsJson = accept != null && accept.contains("json");
            r.parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (type != null && type.startsWith("multipart/form-data")) {
                    r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                } else if (type != null && type.contains("json")) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                        r.params.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                } else {
                    r.parseQuery(new String(body, StandardCharsets.UTF_8));
                }
            }
            return r;
        }

        private void parseQuery(String query) throws UnsupportedEncodingException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** 按字节解析 multipart：ISO-8859-1 让字符与字节一一对应。 */
        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    files.put(name, new Upload(fileName, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String attr) {
            Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
