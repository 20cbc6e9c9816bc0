/*
 * Reads response bodies as a JSON envelope and turns each outcome into one of three hooks: onData
 * for the payload, onError for any failure with a user-facing message, and onRawResponse with the
 * full body for server-reported errors. HTTP failures are logged and mapped to a message by status
 * code.
 */
package com.qualedex.myapplication.callback;

import com.qualedex.component.http.HttpResponseHandler;
import com.qualedex.component.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends HttpResponseHandler {

    private String logTag = null;

    public JsonResponseHandler(String tag) {
        this.logTag = tag;
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        Logger.d(logTag, "responseBody=" + responseString + "   statusCode=" + statusCode);
        try {
            JSONObject json = new JSONObject(responseString);
            // A missing or non-integer code becomes -1 and counts as an error; only 0 counts as
            // success.
            int code = json.optInt("code", -1);
            if (code == 0) {
                // The data field is passed as text, so an object or array arrives as its JSON
                // string and a missing field arrives as an empty string.
                onData(json.optString("data"));
            } else {
                String msg = json.optString("msg");
                if (msg == null || msg.isEmpty()) {
                    msg = "网络不给力啊！";
                }
                // Server-reported errors always use code 200 and are followed by the whole body.
                // For example, {"code":3,"msg":""} gives onError(200, default message) and then
                // onRawResponse(200, body).
                onError(200, msg);
                onRawResponse(200, responseString);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object gives code 0 and no onRawResponse.
            onError(0, "数据异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String responseString, Throwable throwable) {
        Logger.error(logTag, "errorMessage=" + responseString + "   errorCode=" + statusCode);
        if (throwable != null) {
            // Takes the text of toString before the first colon, which is the exception class
            // name; a match only adds a log line and does not change the message.
            String exceptionName = throwable.toString().split(":")[0];
            if ("java.net.SocketTimeoutException".equals(exceptionName)) {
                Logger.error(logTag, "server error");
            } else if ("org.apache.http.conn.HttpHostConnectException".equals(exceptionName)) {
                Logger.error(logTag, "netWork error");
            }
        }

        String msg = "";
        // Example: 500 gives the server-error text, 200 passes the body through as the message,
        // and any other status, such as 404 or 0, gives the connection-failure text.
        if (statusCode == 500) {
            msg = "服务器内部错误！";
        } else if (statusCode == 200) {
            msg = responseString;
        } else {
            msg = "连接失败，请检查网络连接！";
        }
        onError(statusCode, msg);
    }

    public abstract void onData(String responseString);

    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onRawResponse(int errorCode, String errorMessage);
}
