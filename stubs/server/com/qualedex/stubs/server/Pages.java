/*
 * 后端替身的网页和文件部分：应用在 WebView 中打开的页面（/page/<名称>，即 ApiUrls 的各个网页地址）是普通 HTML，
 * 显示所请求的内容；/img/ 下是按名字生成的纯色占位图；/upload 接收上传，/files/ 返回上传的文件和升级安装包。
 */
package com.qualedex.stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.stubs.server.StubServer.Reply;
import com.qualedex.stubs.server.StubServer.Request;
import com.qualedex.stubs.server.StubServer.Upload;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Pages {

    /** ApiRequest.buildParams 给每个请求加的参数，页面上不再列出。 */
    private static final List<String> COMMON = Arrays.asList("IMEI", "timestamp", "version", "sign", "site", "user_id");

    private final Backend backend;

    Pages(Backend backend) {
        this.backend = backend;
    }

    Reply serve(String path, Request r) {
        if (path.startsWith("/page/")) {
            return page(path.substring(6), r);
        }
        if (path.startsWith("/img/")) {
            return image(path.substring(5));
        }
        if ("/upload".equals(path)) {
            return upload(r);
        }
        if (path.startsWith("/files/")) {
            return file(path.substring(7));
        }
        return Reply.text(404, "text/plain", "not found: " + path);
    }

    private Reply page(String name, Request r) {
        String title = backend.data.getJSONObject("pages").getString(name);
        if (title == null) {
            return Reply.text(404, "text/plain", "no such page: " + name);
        }
        if (r.params.containsKey("sign") && !StubServer.signValid(r.params)) {
            return html(403, title, "<p>签名错误</p>");
        }
        JSONObject user = backend.user(r);
        StringBuilder body = new StringBuilder();
        body.append("<p>当前用户：").append(user == null ? "未登录" : escape(user.getString("username"))).append("</p>");
        String platform = "publish_taobao".equals(name) ? "淘宝" : "publish_alibaba".equals(name) ? "阿里巴巴"
                : "publish_taochen".equals(name) ? "淘城" : null;
        JSONObject product = backend.find("products", "id", r.get("id"));
        if (product != null && !"ad".equals(name) && !"service_detail".equals(name)) {
            body.append(describe(backend.product(product, user), "brand", "article_number", "characters", "price", "state"));
        }
        if (platform != null && product != null && user != null) {
            if ("POST".equals(r.method) && "1".equals(r.get("confirm"))) {
                backend.publishes.add(Backend.record("user_id", user.getString("user_id"), "product_id", product.getString("id"),
                        "type", platform));
                backend.addDownload(product.getString("id"), user, platform);
                body.append("<p>已发布到").append(platform).append("</p>");
            } else {
                body.append("<form method=\"post\"><input type=\"hidden\" name=\"id\" value=\"").append(escape(r.get("id")))
                        .append("\"/><input type=\"hidden\" name=\"user_id\" value=\"").append(escape(r.get("user_id")))
                        .append("\"/><input type=\"hidden\" name=\"confirm\" value=\"1\"/><button>发布到").append(platform)
                        .append("</button></form>");
            }
        } else if (platform != null) {
            body.append("<p>").append(user == null ? "请先登录" : "商品不存在").append("</p>");
        }
        if ("ad".equals(name) && backend.find("ads", "id", r.get("id")) != null) {
            body.append(describe(backend.find("ads", "id", r.get("id")), "title"));
        }
        if ("service_detail".equals(name) && backend.find("photography_services", "id", r.get("id")) != null) {
            body.append(describe(backend.find("photography_services", "id", r.get("id")), "brand", "article_number", "characters", "price"));
        }
        if (backend.find("merchants", "uid", r.get("uid")) != null) {
            body.append(describe(backend.find("merchants", "uid", r.get("uid")), "title", "phone", "qq", "address"));
        } else if (backend.find("photographers", "uid", r.get("uid")) != null) {
            body.append(describe(backend.find("photographers", "uid", r.get("uid")), "title", "phone", "qq", "address"));
        }
        if ("contact".equals(name) || "service".equals(name) || "about".equals(name)) {
            body.append(describe(backend.data.getJSONObject("service"), "hotline", "qq", "hours"));
        }
        if ("daifa".equals(name) && user != null) {
            for (JSONObject order : backend.orders) {
                if (user.getString("user_id").equals(order.getString("user_id"))) {
                    body.append(describe(order, "id", "product_id", "create_time"));
                }
            }
        }
        for (String key : r.params.keySet()) {
            if (!COMMON.contains(key)) {
                body.append("<p>").append(escape(key)).append("：").append(escape(r.get(key))).append("</p>");
            }
        }
        return html(200, title, body.toString());
    }

    private static String describe(JSONObject o, String... fields) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (String field : fields) {
            sb.append("<li>").append(field).append("：").append(escape(String.valueOf(o.get(field)))).append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    private static Reply html(int status, String title, String body) {
        return Reply.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** 同一名字总是同一颜色的 48x48 PNG。 */
    private static Reply image(String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** 上传答复 {"error":0,"url":...} 或 {"error":1,"message":...}（个人中心读 error 和 url）；地址只能用一次。 */
    private Reply upload(Request r) {
        JSONObject result = new JSONObject();
        Upload file = r.files.get("file");
        if (backend.uploadPage != null) {
            return html(200, "出错了", backend.uploadPage);
        }
        if (backend.uploadTokens.remove(r.get("token")) == null) {
            result.put("error", 1);
            result.put("message", "上传地址无效");
        } else if (file == null || file.data.length == 0) {
            result.put("error", 1);
            result.put("message", "没有上传文件");
        } else {
            String name = r.get("token") + "_" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            backend.files.put(name, file);
            result.put("error", 0);
            result.put("url", backend.base + "files/" + name);
        }
        return Reply.text(200, "application/json; charset=utf-8", result.toJSONString());
    }

    private Reply file(String name) {
        Upload upload = backend.files.get(name);
        if (upload != null) {
            return new Reply(200, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : "application/octet-stream", upload.data);
        }
        JSONObject upgrade = backend.data.getJSONObject("upgrade");
        if (name.equals(upgrade.getString("file"))) {
            // 替身安装包：一个只含版本信息的 zip
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionCode=" + upgrade.getString("version_code") + "\nversionName="
                        + upgrade.getString("version") + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
        }
        return Reply.text(404, "text/plain", "no such file: " + name);
    }
}
