// Plain stand-in for the Getui push SDK's PushManager, not the SDK: there is no push server. It
// records the registered push and intent services, generates a client id and keeps the bound alias.
// A test hands a payload to deliverPayload(), which reaches the registered GTIntentService as
// onReceiveMessageData, as a pass-through message from the server would.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private Context context;
    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Starts the push service and gives this install a client id, reported to the intent service.
     */
    public void initialize(Context context, Class<? extends Service> pushService) {
        this.context = context.getApplicationContext();
        this.pushService = pushService;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        context.startService(new Intent(context, pushService));
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.context = context.getApplicationContext();
        this.intentService = intentService;
        deliverClientId();
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /**
     * Fails before initialize(), when there is no client id to bind to.
     */
    public boolean bindAlias(Context context, String alias) {
        if (clientId == null) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    public String getAlias() {
        return alias;
    }

    public Class<? extends Service> getPushService() {
        return pushService;
    }

    public Class<? extends GTIntentService> getIntentService() {
        return intentService;
    }

    /**
     * Test hook: delivers a pass-through payload; false when no intent service is registered.
     */
    public boolean deliverPayload(byte[] payload) {
        GTIntentService receiver = receiver();
        if (receiver == null) {
            return false;
        }
        receiver.onReceiveMessageData(context, new GTTransmitMessage(payload));
        return true;
    }

    private void deliverClientId() {
        GTIntentService receiver = receiver();
        if (receiver != null && clientId != null) {
            receiver.onReceiveClientId(context, clientId);
        }
    }

    /**
     * A new instance of the registered intent service for one event, or null when none is registered.
     */
    GTIntentService receiver() {
        if (intentService == null) {
            return null;
        }
        try {
            return intentService.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + intentService.getName(), e);
        }
    }
}
