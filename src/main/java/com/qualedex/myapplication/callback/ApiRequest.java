/*
 * Base for one API call whose result type is T. execute builds headers and signed parameters, logs
 * them and sends them through ComponentInitializer with the shared responseHandler, which relays
 * lifecycle events to the callback set by setCallback. Successful data is parsed into T on a
 * background thread and delivered on the main thread. openUrl reuses the same parameters and opens
 * the URL with them as a query string in a web view. Subclasses supply getUrl and may extend the
 * headers or parameters.
 */
package com.qualedex.myapplication.callback;

import android.app.Activity;

import com.qualedex.component.http.ComponentInitializer;
import com.qualedex.component.http.RequestHeaders;
import com.qualedex.component.http.RequestParams;
import com.qualedex.component.log.Logger;
import com.qualedex.component.util.HashUtils;
import com.qualedex.component.util.thread.ThreadExecutor;
import com.qualedex.myapplication.AppConfig;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.manager.UserManager;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.util.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiRequest<T> {

    /**
     * Simple name of the concrete subclass, used as the log tag; it is declared before
     * responseHandler, so it is already set when that initializer passes it to
     * JsonResponseHandler.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * May be null or replaced at any time; every relay below checks it at the moment of delivery,
     * so with no callback set, events are dropped.
     */
    protected ApiCallback<T> callback;

    /**
     * 请求参数
     */
    protected RequestParams params = new RequestParams();

    public void setCallback(ApiCallback<T> callback) {
        this.callback = callback;
    }

    public void execute(Object requestTag) {
        RequestHeaders headers = buildHeaders();
        // The local name shadows the field but refers to the same object that buildParams returns.
        RequestParams params = buildParams();
        Logger.d(tag, getUrl());
        Logger.d(tag, params.getParamString());
        ComponentInitializer.request(requestTag, getUrl(), params, headers, responseHandler);
    }

    public void openUrl(Activity activity) {
        RequestParams params = buildParams();
        String paramURI = params.getParamString();
        // The parameters become a query string, so the web view receives the same signed fields
        // that execute would send.
        String url = getUrl() + "?" + paramURI;
        Logger.d(tag, url);
        Navigator.startWebView(activity, url);
    }

    public abstract String getUrl();

    /**
     * Adds the cached User-Agent from RequestUtils and asks for JSON; an override that does not
     * call super loses both.
     */
    protected RequestHeaders buildHeaders() {
        RequestHeaders headers = new RequestHeaders();
        headers.put("User-Agent", RequestUtils.getUserAgent());
        headers.put("Accept", "application/json");
        return headers;
    }

    protected RequestParams buildParams() {
        UserManager userManager = K3Application.getInstance().getUserManager();
        // One timestamp value is both sent and folded into the sign input, so the two always
        // match.
        String timeMillis = String.valueOf(System.currentTimeMillis());
        String imei = userManager.getUdid();
        // The sign input is the device id, the timestamp and AppConfig.SIGN_KEY joined in that
        // order; only the hash of this string goes into params, not the key itself.
        String sign = imei + timeMillis + AppConfig.SIGN_KEY;
        params.put("IMEI", imei);
        params.put("timestamp", timeMillis);
        params.put("version", "1.0.0");
        params.put("sign", HashUtils.hash(sign));
        params.put("site", "jubao5");
        // Sends "0" when getUser returns null.
        params.put("user_id", userManager.getUser() != null ? userManager.getUser().getUser_id() : "0");
        return params;
    }

    /**
     * Reads T from the concrete class's generic superclass. This only works when that class
     * directly extends ApiRequest with a plain class argument: class X extends ApiRequest<Foo>
     * parses into Foo. An argument such as List<Foo> is not a Class and yields null. A class with
     * no type argument on its superclass fails the cast.
     */
    public T parseData(String responseString) {
        Type genType = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
        if (types.length == 1 && types[0] instanceof Class) {
            return (T) JsonUtils.parseObject(responseString, (Class) types[0]);
        }
        return null;
    }

    /**
     * One handler per request object, created along with it; each event goes to whatever callback
     * is current at that moment.
     */
    private JsonResponseHandler responseHandler = new JsonResponseHandler(tag) {

        @Override
        public void onStart() {
            super.onStart();
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onData(final String responseString) {
            // 后台线程解析数据，主线程回调结果
            ThreadExecutor.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    // parseData may return null, and that null is still passed to onSuccess.
                    final T data = parseData(responseString);
                    ThreadExecutor.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                try {
                                    // An exception thrown by onSuccess is reported as onError with
                                    // code 200, the same code used for server-reported errors, so
                                    // one response can reach both methods.
                                    callback.onSuccess(data);
                                } catch (Exception e) {
                                    callback.onError(200, e.getMessage());
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (callback != null) {
                callback.onError(errorCode, errorMessage);
            }
        }

        @Override
        public void onRawResponse(int errorCode, String errorMessage) {
            if (callback != null) {
                callback.onRawResponse(errorCode, errorMessage);
            }
        }
    };
}
