/*
 * Lifecycle listener for one request: subclasses must handle success and error, while the start,
 * finish, cancel and raw-response hooks do nothing by default.
 */
package com.qualedex.myapplication.callback;

public abstract class ApiCallback<T> {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public abstract void onSuccess(T data);

    public abstract void onError(int errorCode, String errorMessage);

    public void onRawResponse(int errorCode, String errorMessage) {
    }

}
