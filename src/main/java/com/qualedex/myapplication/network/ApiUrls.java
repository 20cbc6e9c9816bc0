/*
 * Builds every server endpoint string once by appending fixed paths to an API prefix or a PAGE
 * prefix, both derived from SERVER. Because SERVER comes from a method call, none of these fields
 * is a compile-time constant: other classes read them at run time, and the first read runs the
 * class initializer, which calls AppHolder.getServerUrl() exactly once. The values then stay fixed
 * for the life of the class, so a later change to the server URL is not reflected here.
 */
package com.qualedex.myapplication.network;

import com.qualedex.component.app.AppHolder;

/**
 * 服务器接口地址，全部基于 AppHolder.getServerUrl()（K3Application.createAppConfig 中设置，以 "/" 结尾）。
 * 类在第一次使用时初始化，此时 AppHolder 必须已经初始化。
 */
public final class ApiUrls {

    /**
     * Evaluated once during class initialization; if getServerUrl throws here, the class fails to
     * initialize and every later access throws NoClassDefFoundError.
     */
    private static final String SERVER = AppHolder.getServerUrl();

    /**
     * Concatenation adds no separator: with SERVER s, LOGIN becomes s + "api/user/login". SERVER,
     * API and PAGE must stay above the constants built from them, since Java rejects a forward
     * reference by simple name in a static initializer.
     */
    private static final String API = SERVER + "api/";

    /**
     * Prefix for the web-page paths in the last group, kept apart from API so page addresses carry
     * no "api/" segment.
     */
    private static final String PAGE = SERVER + "page/";

    /**
     * Private so the class is never instantiated; it only exposes static fields.
     */
    private ApiUrls() {
    }

    // 用户
    public static final String LOGIN = API + "user/login";
    /**
     * These constants hold paths only; nothing here fixes the HTTP method or the parameters sent
     * to each.
     */
    public static final String USER_REGISTER = API + "user/register";
    public static final String SELLER_REGISTER = API + "seller/register";
    public static final String USER_INFO = API + "user/info";
    public static final String USER_PROFILE = API + "user/profile";
    public static final String SMS_CODE = API + "sms/code";
    public static final String SMS_VERIFY = API + "sms/verify";
    public static final String SELLER_INFO = API + "seller/info";
    public static final String SUPPLIER_INFO = API + "supplier/info";
    public static final String SELLER_PROFILE_UPDATE = API + "seller/profile";
    public static final String SELLER_CONTACT_UPDATE = API + "seller/contact";
    public static final String USER_STATE_UPDATE_URL = API + "merchant/follow";
    public static final String ACTIVE_SELLER_LIST = API + "seller/active";
    public static final String IMAGE_UPLOAD_URL = API + "upload/token";

    // 商品
    public static final String PRODUCT_LIST = API + "product/list";
    public static final String PRODUCT_SEARCH = API + "product/search";
    public static final String PRODUCT_DETAIL = API + "product/detail";
    public static final String PRODUCT_STATE = API + "product/follow";
    public static final String PRODUCT_DOWNLOAD_LOG = API + "product/downloads";
    public static final String PRODUCT_CATEGORY_LIST_URL = API + "product/categories";
    public static final String FOLLOW_PRODUCT_LIST_URL = API + "product/followed";
    public static final String IMAGES_UPDATE = API + "product/images";
    public static final String CONTENT_SUBMIT = API + "product/complaint";
    public static final String STRING_GROUP = API + "product/complaint_types";
    public static final String ORDER_ADD = API + "order/add";
    public static final String HOT_KEYWORDS = API + "keyword/hot";
    public static final String SUGGEST = API + "keyword/suggest";
    public static final String FILTER_MENU_PRODUCT = API + "filter/product";
    public static final String FILTER_MENU_MERCHANT = API + "filter/merchant";
    public static final String ADVERTISEMENT_LIST = API + "ad/list";

    // 商家
    public static final String MERCHANT_LIST_URL = API + "merchant/followed";
    /**
     * Go by the paths: MERCHANT_LIST_URL points at the followed-merchant path, while the general
     * listing is this MERCHANT_FILTER_URL.
     */
    public static final String MERCHANT_FILTER_URL = API + "merchant/list";
    public static final String MERCHANT_DETAIL_URL = API + "merchant/detail";
    public static final String NOTICE_LATEST_URL = API + "notice/latest";
    public static final String NOTICE_UNREAD_URL = API + "notice/unread";

    // 其他服务
    public static final String DAIFA_LIST = API + "daifa/list";
    public static final String DAIFA_FOLLOW = API + "daifa/follow";
    public static final String EXPRESS_LIST = API + "express/list";
    public static final String EXPRESS_PAGE = API + "express/page";
    public static final String INFORMATION_CATEGORY_LIST_URL = API + "news/categories";
    public static final String INFORMATION_LIST_URL = API + "news/list";
    public static final String INFORMATION_DETAIL_URL = API + "news/detail";
    public static final String MESSAGE_LIST_URL = API + "message/list";
    public static final String MESSAGE_SEND = API + "feedback";
    /**
     * Points at the photography categories path despite its generic name.
     */
    public static final String KEY_VALUE_LIST_URL = API + "photography/categories";
    public static final String PHOTOGRAPHY_LIST_URL = API + "photography/list";
    public static final String PHOTOGRAPHY_DETAIL_URL = API + "photography/detail";
    public static final String PHOTOGRAPHY_SERVICE_LIST_URL = API + "photography/services";
    // 同一地址：请求 JSON 时返回数据，WebView 打开时返回页面
    public static final String PHOTOGRAPHY_SERVICE_DETAIL_URL = API + "photography/service";
    public static final String SCAN_RESULT = API + "scan";
    public static final String UPGRADE = API + "upgrade";

    // 网页
    public static final String DEFAULT_URL = PAGE + "contact";
    /**
     * Each page constant is PAGE plus one path segment; no query string is added here.
     */
    public static final String URL_ABOUT = PAGE + "about";
    public static final String URL_SUPPLY_DEMAND = PAGE + "supply_demand";
    public static final String FORGET_PASSWORD_URL = PAGE + "forget_password";
    public static final String BIND_TAOBAO_URL = PAGE + "bind_taobao";
    public static final String CALL_SERVICE_URL = PAGE + "service";
    public static final String DAIFA_URL = PAGE + "daifa";
    public static final String DAIFA_CUSTOM_URL = PAGE + "daifa_custom";
    public static final String BIND_MOBILE_URL = PAGE + "bind_mobile";
    public static final String BIND_AUTH_URL = PAGE + "bind_auth";
    public static final String SEND_TAOBAO_URL = PAGE + "send_taobao";
    public static final String SEND_ALIBABA_URL = PAGE + "send_alibaba";
    public static final String SEND_WEIXIN_URL = PAGE + "send_weixin";
    public static final String PUBLISH_TAOCHEN_URL = PAGE + "publish_taochen";
    public static final String PUBLISH_TAOBAO_URL = PAGE + "publish_taobao";
    public static final String PUBLISH_ALBB_URL = PAGE + "publish_alibaba";
    public static final String PRODUCT_URL = PAGE + "product_manage";
    public static final String ORDER_ADV_URL = PAGE + "order_adv";
    public static final String SETTING_ADV_URL = PAGE + "setting_adv";
    public static final String ACTIVE_MANAGE_URL = PAGE + "active_manage";
    public static final String COUPON_URL = PAGE + "coupon";
    public static final String NEW_PRODUCT_URL = PAGE + "new_product";
}
