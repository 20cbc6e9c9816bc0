/*
 * Receives callbacks from the push SDK's intent service and routes two of them into the app.
 * Pass-through payloads are decoded to text, parsed into a PushMessage and shown as a
 * notification. A newly issued client id is handed to the notification helper for binding. Both
 * paths reach the helper through the application singleton; the online-state, command-result and
 * process-id callbacks do nothing.
 */
package com.qualedex.myapplication.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.qualedex.component.log.Logger;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.PushMessage;

public class GtPushIntentService extends GTIntentService {

    /**
     * 此方法用于接收服务器发来的透传消息
     * 第三方应用可以根据自己的需求处理透传消息
     *
     * @param msg
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset, so the sender must
        // encode the text the same way for parsing to succeed.
        String data = new String(msg.getPayload());
        Logger.d("GTIntentService", "pushMessage:" + data);

        handlePushData(data);
    }

    /**
     * 此方法用于接收SDK返回新生成的cid信息
     * 第三方应用可以获取此cid
     *
     * @param clientid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.d("GTIntentService", "onReceiveClientId -> clientid = " + clientid);

        handleClientId(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // 在线状态变化
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        // 命令回执
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // 推送服务进程pid
    }

    private void handleClientId(String clientId) {
        K3Application.getInstance().getNotificationHelper().bindPushClientId(clientId);
    }

    private void handlePushData(String data) {
        // Whatever the parser returns, whether valid or not, is passed straight to the notification helper.
        PushMessage pushMessage = PushMessage.parse(data);
        K3Application.getInstance().getNotificationHelper().showPushNotification(pushMessage);
    }

}
