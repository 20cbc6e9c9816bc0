/*
 * Provides empty defaults for start, finish and cancel, and leaves success and failure to
 * subclasses. ComponentInitializer posts every one of these calls to the main thread.
 */
package com.qualedex.component.http;

/**
 * 请求回调，均在主线程调用：onStart，然后onSuccess或onFailure，然后onFinish；取消时只调用onCancel
 */
public abstract class HttpResponseHandler {

    public void onStart() {
    }

    /**
     * 状态码为2xx
     */
    public abstract void onSuccess(int statusCode, String responseString);

    /**
     * 其它状态码，或连接失败（statusCode为0，throwable为异常）
     */
    public abstract void onFailure(int statusCode, String responseString, Throwable throwable);

    public void onFinish() {
    }

    public void onCancel() {
    }
}
