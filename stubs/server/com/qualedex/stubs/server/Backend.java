/*
 * 后端替身的接口部分：ApiUrls 中 /api/ 下每个接口的处理，数据来自 seed.json，状态只在内存中。
 * 每个答复都由请求和数据算出：分页 page/pageSize（快递为 Page/PageSize）和 total，where（"k:v||k:v"）、
 * sort（筛选菜单里的 key，或字段名，"-" 开头为倒序）和关键字过滤，登录校验密码，短信验证码，注册，关注，上传等。
 */
package com.qualedex.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualedex.stubs.server.StubServer.Request;
import com.qualedex.stubs.server.StubServer.Upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.Period;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Holds all of the fake server's state: call() picks a handler by endpoint name, and handlers read
 * and change the parsed seed in data directly, so new users, edited profiles and read marks last
 * until reset() parses the seed again.
 */
final class Backend {

    /** 业务失败：答复 {"code":code,"msg":message}。 */
    static final class Failure extends RuntimeException {
        /**
         * The code placed in the failure reply; FAILED for ordinary rejections, NOT_LOGGED_IN only
         * from loggedIn().
         */
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int FAILED = 1;
    static final int NOT_LOGGED_IN = 1002;

    /**
     * Prefix for every URL built here (images, pages, upload, files); it replaces each {base} in
     * the seed, and scan() treats text starting with base + "page/" as a page of this server.
     */
    final String base;
    /**
     * Handlers change this in place (users and merchants appended, avatars, passwords, read
     * flags), and all()/find() read it live.
     */
    JSONObject data;
    /**
     * user_id to followed ids; a LinkedHashSet keeps first-follow order, which followed() reverses
     * so the latest comes first, and following again neither duplicates nor moves an id.
     */
    final Map<String, Set<String>> followProducts = new HashMap<>();
    final Map<String, Set<String>> followMerchants = new HashMap<>();
    final Map<String, Set<String>> followDaifa = new HashMap<>();
    /**
     * mobile to the last code sent; a new request overwrites it and a correct verify removes it.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Filled by a correct verify and emptied by newUser, so each verification allows one
     * registration.
     */
    final Set<String> verifiedMobiles = new HashSet<>();
    final Map<String, String> uploadTokens = new HashMap<>();
    String uploadPage;
    final Map<String, Upload> files = new HashMap<>();
    /**
     * Starts as a copy of the seeded download log and grows through addDownload; product() counts
     * it per product, so download numbers rise as records are added.
     */
    final List<JSONObject> downloads = new ArrayList<>();
    /**
     * Records made while the server runs; reset() empties each of these lists.
     */
    final List<JSONObject> publishes = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> complaints = new ArrayList<>();
    final List<JSONObject> imageUpdates = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    private final Random random = new Random();

    Backend(String base) {
        // Must be set before reset(), which substitutes it into the seed text.
        this.base = base;
        reset();
    }

    void reset() {
        // The seed is read afresh on every reset, so a reset drops every change handlers made to
        // data.
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // {base} is replaced in the raw text before parsing, so a seeded "{base}img/a.png"
            // becomes base followed by img/a.png.
            data = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // followDaifa is cleared but not seeded, so daifa follows start empty after every reset.
        for (Map<String, Set<String>> m : Arrays.asList(followProducts, followMerchants, followDaifa)) {
            m.clear();
        }
        copyFollows("follow_products", followProducts);
        copyFollows("follow_merchants", followMerchants);
        smsCodes.clear();
        verifiedMobiles.clear();
        uploadTokens.clear();
        uploadPage = null;
        files.clear();
        downloads.clear();
        // A separate list of the seeded records, so addDownload appends here without growing the
        // seed array.
        downloads.addAll(all("downloads"));
        for (List<JSONObject> l : Arrays.asList(publishes, feedback, complaints, imageUpdates, orders)) {
            l.clear();
        }
    }

    /**
     * The seed key must map each user_id to an array of ids; the sets are new objects, so follow
     * changes never write back into data.
     */
    private void copyFollows(String key, Map<String, Set<String>> target) {
        JSONObject seeded = data.getJSONObject(key);
        for (String user : seeded.keySet()) {
            target.put(user, new LinkedHashSet<>(seeded.getJSONArray(user).toJavaList(String.class)));
        }
    }

    /**
     * Null when no code is pending for the mobile, including after a correct verify.
     */
    String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** 处理一个接口，返回 data；未知接口返回 null。 */
    Object call(String name, Request r) {
        // Handlers throw Failure for rejected requests; unknown names fall to default and give
        // null.
        switch (name) {
            case "user/login": return login(r);
            case "user/register": return registerSeller(r);
            case "seller/register": return registerSupplier(r);
            case "user/info": return copy(loggedIn(r));
            case "user/profile": return updateProfile(r);
            case "sms/code": return sendSmsCode(r);
            case "sms/verify": return verifySmsCode(r);
            case "seller/info": return sellerInfo(r);
            case "supplier/info": return supplierInfo(r);
            // The two profile endpoints differ only in which request fields updateUser may change.
            case "seller/profile": return updateUser(r, "title", "sex", "phone", "qq", "email", "shop_url", "address");
            case "seller/contact": return updateUser(r, "title", "phone", "qq", "address");
            case "seller/active": return activeSellers(r);
            case "upload/token": return uploadToken(r);
            case "product/list": return productList(r);
            case "product/search": return productSearch(r);
            // user(r) may be null here, so a guest gets the product with follow false instead of a
            // login error.
            case "product/detail": return product(mustFind("products", "id", r.get("id"), "商品不存在"), user(r));
            case "product/follow": return follow(r, followProducts, "products", "id", "id", "商品不存在", "收藏成功");
            case "product/downloads": return productDownloads(r);
            case "product/categories": return group("categories");
            case "product/followed": return followedProducts(r);
            case "product/images": return updateImages(r);
            case "product/complaint": return complain(r);
            case "product/complaint_types": return group("complaint_types");
            case "order/add": return addOrder(r);
            case "keyword/hot": return data.getJSONArray("hot_keywords");
            case "keyword/suggest": return suggest(r);
            case "filter/product": return filterMenu("product_sort");
            case "filter/merchant": return filterMenu("merchant_sort");
            case "ad/list": return group(where(all("ads"), "type:" + r.get("type")));
            case "merchant/list": return merchantList(all("merchants"), r);
            // Followed merchants go through the same building, filtering and sorting as the full
            // list.
            case "merchant/followed": return merchantList(followed(followMerchants, loggedIn(r), "merchants", "uid"), r);
            case "merchant/detail": return merchant(mustFind("merchants", "uid", r.get("uid"), "商家不存在"), user(r));
            case "merchant/follow": return follow(r, followMerchants, "merchants", "uid", "uid", "商家不存在", "关注成功");
            // Both notice endpoints give the same answer.
            case "notice/latest":
            case "notice/unread": return notices(r);
            case "daifa/list": return daifaList(r);
            case "daifa/follow": return followDaifa(r);
            case "express/list": return group("express");
            case "express/page": return expressPage(r);
            case "news/categories": return group("news_categories");
            case "news/list": return page(news(where(all("news"), r.get("where"))), r);
            // news() takes a list, so the single record is wrapped and unwrapped to reuse its
            // category lookup.
            case "news/detail": return news(Collections.singletonList(mustFind("news", "url", r.get("url"), "资讯不存在"))).get(0);
            case "message/list": return messages(r);
            case "feedback": return addFeedback(r);
            case "photography/categories": return group("photography_categories");
            // Photographers sort by raw field name, without the sort_fields lookup used for
            // products and merchants.
            case "photography/list": return page(sort(where(all("photographers"), r.get("where")), r.get("sort")), r);
            case "photography/detail": return mustFind("photographers", "uid", r.get("uid"), "摄影商不存在");
            case "photography/services": return page(where(all("photography_services"), "uid:" + r.get("uid")), r);
            case "photography/service": return mustFind("photography_services", "id", r.get("id"), "服务不存在");
            case "scan": return scan(r.get("data"));
            case "upgrade": return upgrade(r);
            default: return null;
        }
    }

    // ---- 数据访问 ----

    List<JSONObject> all(String key) {
        // A new list holding the same JSONObject instances as data: removing from it leaves the
        // seed alone, but editing an element edits the seed.
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * Linear scan returning the first match; a record lacking the field never matches, and a null
     * value throws.
     */
    JSONObject find(String key, String field, String value) {
        for (JSONObject o : all(key)) {
            if (value.equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Turns a missing record into a FAILED Failure carrying the given message.
     */
    private JSONObject mustFind(String key, String field, String value, String message) {
        JSONObject o = find(key, field, value);
        if (o == null) {
            throw new Failure(FAILED, message);
        }
        return o;
    }

    /** 当前用户（参数 user_id，"0" 为未登录）。 */
    JSONObject user(Request r) {
        // An id with no user gives null rather than an error; loggedIn() is the strict form.
        return find("users", "user_id", r.get("user_id"));
    }

    private JSONObject loggedIn(Request r) {
        JSONObject user = user(r);
        if (user == null) {
            throw new Failure(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /** 浅拷贝（new JSONObject(map) 只是包装同一个 map）。 */
    static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject();
        c.putAll(o);
        return c;
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new Failure(FAILED, message);
        }
    }

    /** 一条记录：键值成对给出，加上 create_time。 */
    static JSONObject record(Object... keyValues) {
        // Arguments alternate key and value; an odd count indexes past the end and throws.
        // create_time is put last, so it overrides any create_time pair given.
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        o.put("create_time", now());
        return o;
    }

    static String now() {
        // Minute precision; messages() parses this same pattern back, and as text it sorts in time
        // order, which string comparison in sort() relies on for create_time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    // ---- 列表：分组、分页、过滤、排序 ----

    private static JSONObject group(List<?> items) {
        // The common list reply: total and the whole list, unpaged.
        JSONObject g = new JSONObject();
        g.put("total", items.size());
        g.put("items", items);
        return g;
    }

    private JSONObject group(String key) {
        return group(data.getJSONArray(key));
    }

    private static JSONObject page(List<JSONObject> items, Request r) {
        // Page 1 and 20 items when the client sends neither.
        return page(items, r.getInt("page", 1), r.getInt("pageSize", 20));
    }

    private static JSONObject page(List<JSONObject> items, int page, int size) {
        // Pages count from 1, and page 0 or below clamps to the start. Example: page 3 with size
        // 20 over 45 items gives from 40, items 40 to 44 and total 45.
        int from = Math.max(0, (page - 1) * size);
        JSONObject g = new JSONObject();
        g.put("total", items.size());
        // A page past the end gives an empty list rather than an error.
        g.put("items", from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size)));
        return g;
    }

    /** where 为 "k:v||k:v"，值可以再含冒号（district 为 "区域id:名称"）。 */
    List<JSONObject> where(List<JSONObject> items, String where) {
        // Null or empty returns the same list instance, unfiltered.
        if (where == null || where.isEmpty()) {
            return items;
        }
        List<JSONObject> result = new ArrayList<>(items);
        // Conditions are ANDed, each removing the records it rejects; "uid:7||state:0" keeps uid 7
        // records whose status is 1.
        for (String condition : where.split("\\|\\|")) {
            int colon = condition.indexOf(':');
            // A condition with no colon or nothing after it is skipped, so callers can build
            // "uid:" + an empty parameter and that filter simply drops out.
            if (colon < 0 || colon == condition.length() - 1) {
                continue;
            }
            String key = condition.substring(0, colon);
            // Only the first colon splits, so a district value keeps its own colon.
            String value = condition.substring(colon + 1);
            result.removeIf(o -> !matches(o, key, value));
        }
        return result;
    }

    private boolean matches(JSONObject o, String key, String value) {
        switch (key) {
            // With "id:name", the id must equal district_id and a non-empty name must equal
            // district or subrange, so "12:" keeps every record in district 12; a value without a
            // colon, or a record without district_id, is compared whole to district or
            // district_id.
            case "district": {
                int colon = value.indexOf(':');
                if (colon < 0 || !o.containsKey("district_id")) {
                    return value.equals(o.getString("district")) || value.equals(o.getString("district_id"));
                }
                String name = value.substring(colon + 1);
                return value.substring(0, colon).equals(o.getString("district_id"))
                        && (name.isEmpty() || name.equals(o.getString("district")) || name.equals(o.getString("subrange")));
            }
            case "prop": {
                // 每组一个属性值，组间以 ";" 分隔
                for (String token : value.split("[;,]")) {
                    // Tokens split on both ";" and ","; every non-empty token must be a vname of
                    // the record's props, so "red;XL" needs both.
                    if (!token.isEmpty() && !hasProp(o, token)) {
                        return false;
                    }
                }
                return true;
            }
            case "key":
                return containsKeyword(o, value);
            case "state": {
                // The client's state codes are not status values: state 0 means status 1, state 1
                // means status 0, and state 2 any other status.
                int status = o.getIntValue("status");
                return value.equals(status == 1 ? "0" : status == 0 ? "1" : "2");
            }
            case "price_range": {
                // Splitting with -1 keeps empty ends: "100-" means price of at least 100 with no
                // top, "-50" means below 50; the lower bound is inclusive and the upper exclusive.
                String[] range = value.split("-", -1);
                double price = o.getDoubleValue("price");
                return (range[0].isEmpty() || price >= Double.parseDouble(range[0]))
                        && (range.length < 2 || range[1].isEmpty() || price < Double.parseDouble(range[1]));
            }
            default:
                // Exact string match on the field; a record without it never matches.
                return value.equals(o.getString(key));
        }
    }

    private static boolean hasProp(JSONObject product, String value) {
        // A product without props matches no non-empty token.
        JSONArray props = product.getJSONArray("props");
        for (int i = 0; props != null && i < props.size(); i++) {
            if (value.equals(props.getJSONObject(i).getString("vname"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsKeyword(JSONObject o, String keyword) {
        String text = "";
        // Missing fields add nothing; search_tag is an array, so its JSON text is what gets
        // searched.
        for (String field : new String[]{"title", "brand", "article_number", "characters", "search_tag"}) {
            text += " " + (o.get(field) == null ? "" : o.get(field));
        }
        // Case-insensitive and trimmed, so a blank keyword matches every record.
        return text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    /** 商品和商家的排序键（筛选菜单里的 key）对应的字段见 seed.json 的 sort_fields。 */
    private List<JSONObject> sort(List<JSONObject> items, String sort, String kind) {
        // An unknown sort key, or a kind lacking it, falls back to using the key itself as the
        // field name.
        String field = data.getJSONObject("sort_fields").getJSONObject(kind).getString(sort);
        return sort(items, field == null ? sort : field);
    }

    /** sort 为字段名，"-" 开头倒序；数值按数值比较。 */
    static List<JSONObject> sort(List<JSONObject> items, String sort) {
        // Null, empty or a lone "-" means no sort and returns the same list.
        if (sort == null || sort.isEmpty() || "-".equals(sort)) {
            return items;
        }
        boolean desc = sort.startsWith("-");
        String field = desc ? sort.substring(1) : sort;
        // Missing fields compare as the text "null".
        Comparator<JSONObject> comparator = (a, b) -> compare(a.get(field), b.get(field));
        List<JSONObject> sorted = new ArrayList<>(items);
        // List.sort is stable, so records with equal keys keep their order either way.
        sorted.sort(desc ? comparator.reversed() : comparator);
        return sorted;
    }

    private static int compare(Object a, Object b) {
        try {
            // Both values are compared as numbers when both parse, otherwise as text: 9 sorts
            // before 10, though as text "10" comes before "9".
            return Double.compare(Double.parseDouble(String.valueOf(a)), Double.parseDouble(String.valueOf(b)));
        } catch (NumberFormatException e) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    // ---- 用户 ----

    private JSONObject login(Request r) {
        String username = r.get("username");
        // The username field also takes a mobile number, tried only when no username matches.
        JSONObject user = find("users", "username", username);
        if (user == null) {
            user = find("users", "mobile", username);
        }
        require(user != null, "用户不存在");
        require(user.getString("password").equals(r.get("password")), "密码错误");
        return copy(user);
    }

    private String sendSmsCode(Request r) {
        String mobile = r.get("mobile");
        // Eleven digits starting with 1; a mobile already on a user is refused, since a verified
        // mobile is used only by newUser.
        require(mobile.matches("1\\d{10}"), "手机号码格式错误");
        require(find("users", "mobile", mobile) == null, "该手机号已注册");
        // %04d keeps leading zeros, so 42 becomes "0042".
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        StubServer.log("短信验证码 " + mobile + ": " + code);
        return "验证码已发送";
    }

    private String verifySmsCode(Request r) {
        String mobile = r.get("mobile");
        // A correct code is used up; a wrong one stays for another try.
        require(smsCodes.containsKey(mobile), "请先获取验证码");
        require(smsCodes.get(mobile).equals(r.get("code")), "验证码错误");
        smsCodes.remove(mobile);
        verifiedMobiles.add(mobile);
        return "验证成功";
    }

    /** 新用户：手机号必须已通过短信验证。 */
    private JSONObject newUser(Request r, int type, String username) {
        String mobile = r.get("mobile");
        // Each check throws its own message, in this order: verified mobile, non-empty and unused
        // username, then password length.
        require(verifiedMobiles.contains(mobile), "手机号未验证");
        require(!username.isEmpty(), "请输入用户名");
        require(find("users", "username", username) == null, "用户名已存在");
        // At least six characters, with no upper limit, unlike the 6 to 15 required on a password
        // change.
        require(r.get("password").length() >= 6, "密码不能小于6位");
        // The new id is one above the largest user_id and merchant uid together, since a
        // supplier's merchant reuses its user's id; highest user 12 and highest merchant 30 give
        // 31. Every id must be numeric or parseInt throws.
        int id = 0;
        for (JSONObject u : all("users")) {
            id = Math.max(id, Integer.parseInt(u.getString("user_id")));
        }
        for (JSONObject m : all("merchants")) {
            id = Math.max(id, Integer.parseInt(m.getString("uid")));
        }
        JSONObject user = new JSONObject();
        user.put("user_id", String.valueOf(id + 1));
        user.put("username", username);
        user.put("password", r.get("password"));
        user.put("type", type);
        user.put("mobile", mobile);
        user.put("phone", "");
        user.put("qq", r.get("qq"));
        user.put("title", r.get("title"));
        user.put("sex", "");
        user.put("email", "");
        user.put("shop_url", "");
        user.put("address", r.get("address"));
        user.put("avatar", "");
        // Appended to the seed array, so later login and find see the user until reset.
        data.getJSONArray("users").add(user);
        // The verification is spent on this registration.
        verifiedMobiles.remove(mobile);
        return user;
    }

    /** 网销卖家（type 0）。 */
    private JSONObject registerSeller(Request r) {
        // QQ is required only for sellers.
        require(!r.get("qq").isEmpty(), "请输入QQ号");
        return copy(newUser(r, 0, r.get("username")));
    }

    /** 供货商家（type 1）：用户名即手机号，同时开设同一 id 的商家。 */
    private JSONObject registerSupplier(Request r) {
        require(!r.get("title").isEmpty(), "请输入厂家名称");
        require(!r.get("address").isEmpty(), "请输入拿货地址");
        // The mobile doubles as username, so it must not already be a username.
        JSONObject user = newUser(r, 1, r.get("mobile"));
        JSONObject merchant = new JSONObject();
        merchant.put("uid", user.getString("user_id"));
        merchant.put("title", r.get("title"));
        merchant.put("address", r.get("address"));
        merchant.put("phone", r.get("mobile"));
        // listPhone holds the phone as a one-element array; updateUser keeps it in step when phone
        // changes.
        merchant.put("listPhone", new JSONArray(Collections.singletonList(r.get("mobile"))));
        merchant.put("qq", "");
        merchant.put("level", 0);
        merchant.put("level_pic", base + "img/level0.png");
        merchant.put("avatar", user.getString("avatar"));
        merchant.put("list_tags", new JSONArray());
        // Only the date part of now(), the form merchant() parses with LocalDate.parse.
        merchant.put("enter_time", now().substring(0, 10));
        data.getJSONArray("merchants").add(merchant);
        return copy(user);
    }

    private String updateProfile(Request r) {
        JSONObject user = loggedIn(r);
        if ("avatar".equals(r.get("type"))) {
            require(!r.get("avatar").isEmpty(), "头像地址为空");
            user.put("avatar", r.get("avatar"));
            // 供货商家的头像也是其商家的头像（个人中心从商家资料显示）
            JSONObject merchant = find("merchants", "uid", user.getString("user_id"));
            if (merchant != null) {
                merchant.put("avatar", r.get("avatar"));
            }
        } else if ("password".equals(r.get("type"))) {
            // The old password must match; the new one must be 6 to 15 characters.
            require(user.getString("password").equals(r.get("old_password")), "旧密码错误");
            require(r.get("password").length() >= 6 && r.get("password").length() <= 15, "请输入6-15位新密码");
            user.put("password", r.get("password"));
        } else {
            // Any other type fails before anything is changed.
            throw new Failure(FAILED, "未知的修改类型");
        }
        return "修改成功";
    }

    /** 只改请求中带来的字段；供货商家的联系方式同时改到商家资料。 */
    private String updateUser(Request r, String... fields) {
        JSONObject user = loggedIn(r);
        JSONObject merchant = find("merchants", "uid", user.getString("user_id"));
        for (String field : fields) {
            // Absent fields are left alone; a field sent empty is stored empty.
            if (r.params.containsKey(field)) {
                user.put(field, r.get(field));
                // sex, email and shop_url stay on the user only; the other fields are copied onto
                // the supplier's merchant too.
                if (merchant != null && !"sex".equals(field) && !"email".equals(field) && !"shop_url".equals(field)) {
                    merchant.put(field, r.get(field));
                }
            }
        }
        if (merchant != null && r.params.containsKey("phone")) {
            merchant.put("listPhone", new JSONArray(Collections.singletonList(r.get("phone"))));
        }
        return "修改成功";
    }

    private JSONObject sellerInfo(Request r) {
        String userId = loggedIn(r).getString("user_id");
        JSONObject info = new JSONObject();
        // Counts come from this session's records: publishes by type, and every image update
        // counts toward the WeChat number.
        info.put("taobao_item_num", count(publishes, userId, "淘宝"));
        info.put("item_ali_num", count(publishes, userId, "阿里巴巴"));
        info.put("weixin_item_num", count(imageUpdates, userId, null));
        return info;
    }

    private static int count(List<JSONObject> records, String userId, String type) {
        int n = 0;
        for (JSONObject o : records) {
            // A null type counts every record of the user.
            if (userId.equals(o.getString("user_id")) && (type == null || type.equals(o.getString("type")))) {
                n++;
            }
        }
        return n;
    }

    private JSONObject supplierInfo(Request r) {
        JSONObject user = loggedIn(r);
        JSONObject merchant = find("merchants", "uid", user.getString("user_id"));
        require(merchant != null, "不是供货商家");
        // Starts from the full merchant reply, then adds orders placed on this merchant's products
        // and the seeded sales keyed by uid.
        JSONObject info = merchant(merchant, user);
        int daifa = 0;
        for (JSONObject order : orders) {
            if (merchant.getString("uid").equals(order.getString("merchant_id"))) {
                daifa++;
            }
        }
        info.put("daifaNum", daifa);
        JSONArray sales = data.getJSONObject("sales").getJSONArray(merchant.getString("uid"));
        int total = 0;
        // num summed over the sales rows; a merchant with no sales gets an empty array and 0.
        for (int i = 0; sales != null && i < sales.size(); i++) {
            total += sales.getJSONObject(i).getIntValue("num");
        }
        info.put("sales", sales == null ? new JSONArray() : sales);
        info.put("salesNum", total);
        return info;
    }

    private JSONObject activeSellers(Request r) {
        // Rows of active_sellers whose uid is the logged-in user's id, which for a supplier is
        // also its merchant uid.
        return page(where(all("active_sellers"), "uid:" + loggedIn(r).getString("user_id")), r);
    }

    private String uploadToken(Request r) {
        JSONObject user = loggedIn(r);
        require("img".equals(r.get("type")), "不支持的上传类型");
        // 63 random bits as hex, mapped to the user who asked.
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        uploadTokens.put(token, user.getString("user_id"));
        return base + "upload?token=" + token;
    }

    // ---- 商品 ----

    private static String stateText(int status) {
        return status == 1 ? "在售" : status == 0 ? "已下架" : "已删除";
    }

    /** 商品的答复：种子字段加上由它算出的图片、链接、状态、统计、所在区域和当前用户的收藏状态。 */
    JSONObject product(JSONObject p, JSONObject user) {
        // Works on a copy, so derived fields never reach the seed.
        JSONObject v = copy(p);
        String id = p.getString("id");
        List<String> images = new ArrayList<>();
        // Three URLs derived from the id: for id 5, base + img/product5_1.png to product5_3.png;
        // the first is also index_image.
        for (int i = 1; i <= 3; i++) {
            images.add(base + "img/product" + id + "_" + i + ".png");
        }
        v.put("index_image", images.get(0));
        v.put("index_images", images);
        v.put("detail_images", images);
        v.put("weixin_images", images);
        v.put("detail_txt", "<p>" + p.getString("brand") + " " + p.getString("characters") + "</p>");
        v.put("link", base + "page/product?id=" + id);
        // For example "Brand&A100 text ￥99" from brand, article_number, characters and price.
        v.put("share_text", p.getString("brand") + "&" + p.getString("article_number") + " " + p.getString("characters") + " ￥" + p.getString("price"));
        v.put("state", stateText(p.getIntValue("status")));
        // Both times mirror create_time.
        v.put("existing_time", p.getString("create_time"));
        v.put("update_time", p.getString("create_time"));
        // is_new must be present; any non-empty value gives the new-style tag.
        v.put("top_tag", p.getString("is_new").isEmpty() ? "" : "新款");
        v.put("list_tag", p.getJSONArray("badge_tag"));
        int all = 0;
        int taobao = 0;
        // Counted from the live log, so addDownload raises downloadNum at once; taobaoNum counts
        // only logs of type 淘宝.
        for (JSONObject log : downloads) {
            if (id.equals(log.getString("product_id"))) {
                all++;
                taobao += "淘宝".equals(log.getString("type")) ? 1 : 0;
            }
        }
        v.put("downloadNum", all);
        v.put("taobaoNum", taobao);
        // Region fields come from the product's merchant; without one they are empty, so district
        // conditions won't match.
        JSONObject merchant = find("merchants", "uid", p.getString("uid"));
        for (String field : new String[]{"district_id", "district", "subrange"}) {
            v.put(field, merchant == null ? "" : merchant.getString(field));
        }
        // Guests always get false.
        v.put("follow", user != null && isFollowing(followProducts, user, id));
        return v;
    }

    private static boolean isFollowing(Map<String, Set<String>> follows, JSONObject user, String id) {
        Set<String> ids = follows.get(user.getString("user_id"));
        return ids != null && ids.contains(id);
    }

    /**
     * Full replies for every product, so filters and sorts can use derived fields such as
     * district_id.
     */
    private List<JSONObject> products(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all("products")) {
            list.add(product(p, user));
        }
        return list;
    }

    /**
     * Raw status compare; a missing status reads as 0.
     */
    private static List<JSONObject> status(List<JSONObject> products, int status) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products) {
            if (p.getIntValue("status") == status) {
                list.add(p);
            }
        }
        return list;
    }

    /** type：default 全部，new 新款，homePage 商家主页，category 分类；uid 为商家。 */
    private JSONObject productList(Request r) {
        // 产品管理的页签在 where 里带 state（0 在售，1 下架，2 异常），列出当前用户自己的商品
        List<JSONObject> list = r.get("where").contains("state:")
                ? where(products(user(r)), "uid:" + r.get("user_id")) : status(products(user(r)), 1);
        // The client's sort key is mapped through sort_fields at the end.
        String sort = r.get("sort");
        // type new keeps products with a non-empty is_new and, when no sort was sent, puts the
        // newest first.
        if ("new".equals(r.get("type"))) {
            list.removeIf(p -> p.getString("is_new").isEmpty());
            sort = sort.isEmpty() ? "-create_time" : sort;
        }
        // An empty uid keeps every merchant's products.
        if (!r.get("uid").isEmpty()) {
            list = where(list, "uid:" + r.get("uid"));
        }
        // The client's where is applied last, so a state: condition there goes through the state
        // mapping in matches().
        return page(sort(where(list, r.get("where")), sort, "product"), r);
    }

    /** 不带 state 时只搜在售商品；state "0" 为下架商品。 */
    private JSONObject productSearch(Request r) {
        // Here state is the raw status, default 1, unlike state: inside where, which is mapped.
        List<JSONObject> list = status(products(user(r)), r.getInt("state", 1));
        // Every condition is always present; empty parameters leave "name:" with nothing after the
        // colon, which where() skips, so sending only key filters by keyword alone.
        String where = "uid:" + r.get("uid") + "||key:" + r.get("key") + "||category_id:" + r.get("category_id")
                + "||prop:" + r.get("prop") + "||district:" + r.get("district");
        return page(sort(where(list, where), r.get("sort"), "product"), r);
    }

    /** state 1 收藏（关注），-1 取消。 */
    private String follow(Request r, Map<String, Set<String>> follows, String key, String field, String param,
                          String missing, String followed) {
        JSONObject user = loggedIn(r);
        // The stored id is the record's own field value, so only ids that existed when followed go
        // into the set.
        String id = mustFind(key, field, r.get(param), missing).getString(field);
        Set<String> ids = follows.computeIfAbsent(user.getString("user_id"), k -> new LinkedHashSet<>());
        // state 1 adds, and a repeat add changes nothing; state -1 removes, even an id not
        // followed; any other state fails.
        if (r.getInt("state", 0) == 1) {
            ids.add(id);
            return followed;
        }
        require(r.getInt("state", 0) == -1, "状态错误");
        ids.remove(id);
        return "取消成功";
    }

    /** 关注的记录，最近关注的在前。 */
    private List<JSONObject> followed(Map<String, Set<String>> follows, JSONObject user, String key, String field) {
        List<JSONObject> list = new ArrayList<>();
        Set<String> ids = follows.get(user.getString("user_id"));
        if (ids != null) {
            for (String id : ids) {
                JSONObject o = find(key, field, id);
                if (o != null) {
                    // Inserting at the front reverses follow order so the latest is first; ids
                    // whose record is gone are dropped.
                    list.add(0, o);
                }
            }
        }
        return list;
    }

    private List<JSONObject> productDownloads(Request r) {
        String id = mustFind("products", "id", r.get("id"), "商品不存在").getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject log : downloads) {
            if (id.equals(log.getString("product_id"))) {
                // Inserted at the front, so the newest log comes first.
                list.add(0, log);
            }
        }
        return list;
    }

    /** status：0 全部，1 已删除，2 已下架，3 已上架（AppUtils.getStatusItems）；categorys 为各分类的收藏数。 */
    private JSONObject followedProducts(Request r) {
        JSONObject user = loggedIn(r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : followed(followProducts, user, "products", "id")) {
            list.add(product(p, user));
        }
        // status minus 2 gives the raw status: 1 gives -1, 2 gives 0, 3 gives 1; 0 or below keeps
        // all.
        int status = r.getInt("status", 0);
        if (status > 0) {
            list = status(list, status - 2);
        }
        // An empty price_range leaves the list unfiltered.
        list = where(list, "price_range:" + r.get("price_range"));
        // Counted over the status- and price-filtered list but before the category_id filter
        // below, so every category with any match is listed; categories with none are left out.
        JSONArray categorys = new JSONArray();
        for (JSONObject c : all("categories")) {
            int num = where(list, "category_id:" + c.getString("id")).size();
            if (num > 0) {
                JSONObject menu = new JSONObject();
                menu.put("category_id", c.getString("id"));
                menu.put("name", c.getString("display_name"));
                menu.put("num", num);
                categorys.add(menu);
            }
        }
        JSONObject g = page(sort(where(list, "category_id:" + r.get("category_id")), r.get("sort"), "product"), r);
        g.put("categorys", categorys);
        return g;
    }

    /** 发到微信的图片（"url1|url2"）：记下来，并计入卖家的微信数和商品的下载记录。 */
    private String updateImages(Request r) {
        JSONObject user = loggedIn(r);
        JSONObject p = mustFind("products", "id", r.get("id"), "商品不存在");
        require(!r.get("images").isEmpty(), "没有图片");
        // The images string is split on "|" and stored as an array.
        imageUpdates.add(record("user_id", user.getString("user_id"), "product_id", p.getString("id"),
                "images", r.get("images").split("\\|")));
        // Also logs a 微信 download, so the product's downloadNum rises.
        addDownload(p.getString("id"), user, "微信");
        return "更新成功";
    }

    void addDownload(String productId, JSONObject user, String type) {
        // name is the username; record() adds create_time.
        downloads.add(record("product_id", productId, "name", user.getString("username"), "type", type));
    }

    private String complain(Request r) {
        JSONObject p = mustFind("products", "id", r.get("id"), "商品不存在");
        // type must equal one of the complaint_types entries; user_id is recorded as sent, without
        // a login check.
        require(data.getJSONArray("complaint_types").contains(r.get("type")), "错误类型不正确");
        require(!r.get("content").trim().isEmpty(), "请输入问题描述");
        complaints.add(record("product_id", p.getString("id"), "user_id", r.get("user_id"), "type", r.get("type"),
                "content", r.get("content")));
        return "提交成功";
    }

    /** 代发下单：返回订单号。 */
    private String addOrder(Request r) {
        JSONObject user = loggedIn(r);
        JSONObject p = mustFind("products", "id", r.get("id"), "商品不存在");
        require(p.getIntValue("status") == 1, "商品已下架");
        // Order ids are 1-based positions in orders; merchant_id is the product's uid, which
        // supplierInfo counts.
        JSONObject order = record("id", String.valueOf(orders.size() + 1), "product_id", p.getString("id"),
                "merchant_id", p.getString("uid"), "user_id", user.getString("user_id"));
        orders.add(order);
        return order.getString("id");
    }

    /** 以 key 开头的热词、分类、品牌、标签和商家名，去重，最多 10 个。 */
    private List<JSONObject> suggest(Request r) {
        String key = r.get("key").trim();
        // LinkedHashSet drops duplicates and keeps first-seen order: hot keywords, then
        // categories, brands and tags, then merchant titles.
        Set<String> names = new LinkedHashSet<>(data.getJSONArray("hot_keywords").toJavaList(String.class));
        for (JSONObject c : all("categories")) {
            names.add(c.getString("display_name"));
        }
        for (JSONObject p : all("products")) {
            names.add(p.getString("brand"));
            names.addAll(p.getJSONArray("search_tag").toJavaList(String.class));
        }
        for (JSONObject m : all("merchants")) {
            names.add(m.getString("title"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (String name : names) {
            // Case-sensitive prefix match; an empty key gives nothing, and the eleventh match
            // onward is skipped.
            if (!key.isEmpty() && name.startsWith(key) && list.size() < 10) {
                JSONObject s = new JSONObject();
                s.put("name", name);
                list.add(s);
            }
        }
        return list;
    }

    /** 筛选菜单：区域、分类来自数据，排序按商品或商家。 */
    private JSONObject filterMenu(String sortKey) {
        // Each section is wrapped as {items: [...]}; only the sort section differs between the
        // product and merchant menus.
        JSONObject filters = data.getJSONObject("filters");
        JSONObject menu = new JSONObject();
        menu.put("district", items(data.getJSONArray("districts")));
        menu.put("sort", items(filters.getJSONArray(sortKey)));
        menu.put("supplier_type", items(filters.getJSONArray("supplier_type")));
        menu.put("price_range", items(filters.getJSONArray("price_range")));
        menu.put("props", items(filters.getJSONArray("props")));
        JSONArray categories = new JSONArray();
        for (JSONObject c : all("categories")) {
            // key is the category id, the value category_id conditions compare against.
            JSONObject kv = new JSONObject();
            kv.put("key", c.getString("id"));
            kv.put("name", c.getString("display_name"));
            categories.add(kv);
        }
        menu.put("category", items(categories));
        return menu;
    }

    private static JSONObject items(JSONArray items) {
        JSONObject o = new JSONObject();
        o.put("items", items);
        return o;
    }

    // ---- 商家 ----

    /** 商家的答复：商品数、上下架数、新品、关注数和当前用户的关注状态都由数据算出。 */
    JSONObject merchant(JSONObject m, JSONObject user) {
        JSONObject v = copy(m);
        String uid = m.getString("uid");
        // Guest replies for every product, narrowed to this merchant's by uid.
        List<JSONObject> own = where(products(null), "uid:" + uid);
        List<JSONObject> onSale = status(own, 1);
        v.put("productNum", onSale.size());
        // productNum and shelf_num both count on-sale products; unshelve_num counts all others,
        // deleted ones included.
        v.put("shelf_num", onSale.size());
        v.put("unshelve_num", own.size() - onSale.size());
        v.put("sellerNum", where(all("active_sellers"), "uid:" + uid).size());
        List<JSONObject> newest = new ArrayList<>();
        // The three newest on-sale products by create_time text; index_image is the derived first
        // image URL.
        for (JSONObject p : sort(onSale, "-create_time")) {
            if (newest.size() < 3) {
                JSONObject n = new JSONObject();
                n.put("id", p.getString("id"));
                n.put("index_image", p.getString("index_image"));
                newest.add(n);
            }
        }
        v.put("newProduct", newest);
        int followers = 0;
        // One per user whose followed set holds this uid.
        for (Set<String> ids : followMerchants.values()) {
            followers += ids.contains(uid) ? 1 : 0;
        }
        v.put("followNum", followers);
        v.put("follow", user != null && isFollowing(followMerchants, user, uid));
        // enter_time 答复入驻至今的整月数；入驻日期留在 enter_date，"最新入驻"按它排序
        v.put("enter_date", m.getString("enter_time"));
        // Whole months between the stored yyyy-MM-dd and today: 14 months and 3 days gives 14.
        v.put("enter_time", Period.between(LocalDate.parse(m.getString("enter_time")), LocalDate.now()).toTotalMonths());
        return v;
    }

    /** where 可含 district、supplier_type 和 key（商家名关键字）。 */
    private JSONObject merchantList(List<JSONObject> merchants, Request r) {
        JSONObject user = user(r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : merchants) {
            list.add(merchant(m, user));
        }
        // where and sort act on the built replies, so derived fields such as followNum can be
        // filtered or sorted on.
        return page(sort(where(list, r.get("where")), r.get("sort"), "merchant"), r);
    }

    /** uid 的公告，最新的在前；latestNotice 为最新一条。 */
    private JSONObject notices(Request r) {
        List<JSONObject> list = sort(where(all("notices"), "uid:" + r.get("uid")), "-create_time");
        int size = r.getInt("pageSize", 20);
        JSONObject g = page(list, r.getInt("page", 1), size);
        // The page's items are returned under notices.
        g.put("notices", g.remove("items"));
        g.put("latestNotice", list.isEmpty() ? null : list.get(0));
        // Rounds up: 45 notices at 20 per page gives 3; Math.max keeps a zero pageSize from
        // dividing by zero.
        g.put("pageTotal", (list.size() + size - 1) / Math.max(1, size));
        return g;
    }

    // ---- 其他服务 ----

    private JSONObject daifa(JSONObject d) {
        JSONObject v = copy(d);
        int followers = 0;
        for (Set<String> ids : followDaifa.values()) {
            followers += ids.contains(d.getString("id")) ? 1 : 0;
        }
        // Seeded score plus one per user following this daifa: score 10 with 2 followers gives 12.
        v.put("score", d.getIntValue("score") + followers);
        return v;
    }

    private JSONObject daifaList(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : all("daifa")) {
            list.add(daifa(d));
        }
        JSONObject g = page(sort(where(list, r.get("where")), r.get("sort")), r);
        g.put("declaration", data.getString("daifa_declaration"));
        g.put("help", data.getString("daifa_help"));
        return g;
    }

    /** 关注代发商，返回新的关注分。 */
    private String followDaifa(Request r) {
        JSONObject user = loggedIn(r);
        JSONObject d = mustFind("daifa", "id", r.get("id"), "代发商不存在");
        // A repeat follow leaves the score as it was, since the set holds the id once.
        followDaifa.computeIfAbsent(user.getString("user_id"), k -> new LinkedHashSet<>()).add(d.getString("id"));
        return daifa(d).getString("score");
    }

    /** 快递网点：公司的图标、客服热线和官网补到每个网点上。参数为 Page/PageSize。 */
    private JSONObject expressPage(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject point : all("express_points")) {
            // A point with an unknown express_id fails the whole request; the point's own fields
            // then overwrite the company's, so a shared key such as id keeps the point's value.
            JSONObject v = copy(mustFind("express", "id", point.getString("express_id"), "快递公司不存在"));
            v.putAll(point);
            list.add(v);
        }
        // This endpoint reads Page and PageSize, capitalised, instead of page and pageSize.
        return page(sort(where(list, r.get("where")), r.get("sort")), r.getInt("Page", 1), r.getInt("PageSize", 20));
    }

    /** 资讯带上分类名（chan 为分类的 key）。 */
    private List<JSONObject> news(List<JSONObject> items) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : items) {
            JSONObject v = copy(n);
            // Each item's chan must equal a news_categories key, or find gives null and getString
            // throws.
            v.put("category", find("news_categories", "key", n.getString("chan")).getString("name"));
            list.add(v);
        }
        return list;
    }

    /** 当前用户在 lastTime 之前的消息，最新的在前；答复后标为已读。 */
    private List<JSONObject> messages(Request r) {
        String userId = loggedIn(r).getString("user_id");
        // Epoch milliseconds, compared inclusively; without it every message of the user is
        // included.
        long lastTime = r.params.containsKey("lastTime") ? Long.parseLong(r.get("lastTime")) : Long.MAX_VALUE;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : sort(where(all("messages"), "user_id:" + userId), "-create_time")) {
            try {
                // Parsed in the JVM's default time zone with the pattern now() writes.
                if (format.parse(m.getString("create_time")).getTime() <= lastTime) {
                    // The reply copy is taken before marking, so it shows the earlier read state;
                    // the stored message is then marked read for later calls.
                    list.add(copy(m));
                    m.put("read", true);
                }
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    private String addFeedback(Request r) {
        require(!r.get("content").trim().isEmpty(), "请输入您的建议");
        // No login is needed; user_id and mobile are recorded as sent.
        feedback.add(record("user_id", r.get("user_id"), "content", r.get("content"), "mobile", r.get("mobile")));
        return "提交成功";
    }

    /** 扫描结果：本服务器的页面链接对应到商品、商家、摄影商、摄影服务或登录；商品货号对应商品；其余按内容分类。 */
    private JSONObject scan(String text) {
        // Anything that matches no case below stays type info with the raw text.
        String type = "info";
        String value = text;
        if (text.startsWith(base + "page/")) {
            Map<String, String> query = new HashMap<>();
            int q = text.indexOf('?');
            // Pairs split on & and the first =; a pair without = gets key "" and the whole pair as
            // value, and nothing is URL-decoded.
            for (String pair : q < 0 ? new String[0] : text.substring(q + 1).split("&")) {
                query.put(pair.substring(0, Math.max(0, pair.indexOf('='))), pair.substring(pair.indexOf('=') + 1));
            }
            // Skipping base plus "page/" leaves the page name up to ?, e.g. product for base +
            // page/product?id=3.
            String page = text.substring(base.length() + 5, q < 0 ? text.length() : q);
            type = "link";
            // String.valueOf turns a missing id into "null", which finds nothing, so the result
            // stays type link.
            if ("product".equals(page) && find("products", "id", String.valueOf(query.get("id"))) != null) {
                type = "product";
                value = query.get("id");
            } else if ("merchant".equals(page) && find("merchants", "uid", String.valueOf(query.get("uid"))) != null) {
                type = "supplier";
                value = query.get("uid");
            } else if ("photography".equals(page) && find("photographers", "uid", String.valueOf(query.get("uid"))) != null) {
                type = "sheying";
                value = query.get("uid");
            } else if ("service_detail".equals(page) && find("photography_services", "id", String.valueOf(query.get("id"))) != null) {
                type = "photo";
                value = query.get("id");
            } else if ("login".equals(page)) {
                type = "login";
            }
        } else if (find("products", "article_number", text) != null) {
            // An exact article_number match yields the product id.
            type = "product";
            value = find("products", "article_number", text).getString("id");
        } else if (text.startsWith("tel:")) {
            type = "tel";
            value = text.substring(4);
        } else if (text.startsWith("qq:")) {
            type = "qq";
            value = text.substring(3);
        } else if (text.matches("https?://[^/]*taobao\\.com.*")) {
            // Checked before the general http case, which would otherwise take taobao links.
            type = "taobao";
        } else if (text.matches("https?://.*")) {
            // value stays the raw text for this and the remaining types.
            type = "browser";
        } else if (text.startsWith("{")) {
            // JSON（title、url、img）为分享内容；其他协议的链接以协议名为类型
            type = "share";
        } else if (text.matches("[a-z]+://.*")) {
            // The scheme name itself becomes the type.
            type = text.substring(0, text.indexOf(':'));
        }
        JSONObject result = new JSONObject();
        result.put("type", type);
        result.put("data", value);
        return result;
    }

    private JSONObject upgrade(Request r) {
        // Only the android value "0" is accepted.
        require("0".equals(r.get("android")), "不支持的平台");
        JSONObject upgrade = copy(data.getJSONObject("upgrade"));
        // Works on a copy, so removing file leaves the seed intact; the url is base + files/ +
        // that file name.
        upgrade.put("url", base + "files/" + upgrade.remove("file"));
        return upgrade;
    }
}
