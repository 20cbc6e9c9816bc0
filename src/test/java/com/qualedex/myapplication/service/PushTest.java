/*
 * Follows push from client id to opened page. Starting main stores the push SDK's client id in the
 * user manager, and logging in sets the alias to the user's id. The test then delivers payloads
 * through the SDK object: plain text gives no notification, while a JSON payload gives
 * notification 9527 with its message. That notification's content intent, built into
 * WebViewActivity, loads the payload's URL with the app name as title.
 */
package com.qualedex.myapplication.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.webview.WebViewActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static com.qualedex.myapplication.AppStartTest.logIn;
import static com.qualedex.myapplication.AppStartTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The push client id is kept and bound to the user; a payload becomes a notification that opens its page. */
public class PushTest extends AppTestCase {

    @Test
    public void clientIdBoundOnLoginAndPayloadOpensWebPage() throws Exception {
        PushManager push = PushManager.getInstance();
        // PushManager is not among the singletons AppTestCase drops after each test, so any alias
        // a previous test bound is removed here. The null alias check below depends on this.
        push.unBindAlias(null, push.getAlias(), true);
        MainActivity main = startMain();
        assertEquals(push.getClientid(main), K3Application.getInstance().getUserManager().getPushClientId());
        assertNull(push.getAlias());
        main.findViewById(R.id.tab_personal).performClick();
        // Reaches login the way a user would: personal tab, then the personal center's login
        // button.
        startedActivity(PersonalCenterActivity.class).findViewById(R.id.btn_login).performClick();
        logIn(startedActivity(UserLoginActivity.class), "13800000101", "123456");
        // After login the alias is the logged-in user's id, "101", as the stub server reports it.
        assertEquals("101", push.getAlias());

        // 不是 JSON 的内容不出通知
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        push.deliverPayload("hello".getBytes(StandardCharsets.UTF_8));
        // 9527 is the notification id this app uses for push, the same one AppStartTest posts
        // before launch.
        assertNull(shadowOf(nm).getNotification(9527));

        String url = StubServer.start() + "page/ad?id=1";
        push.deliverPayload(("{\"type\":0,\"message\":\"秋冬新款上市\",\"actionData\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
        Notification notification = shadowOf(nm).getNotification(9527);
        assertNotNull(notification);
        assertEquals("秋冬新款上市", shadowOf(notification).getContentText());
        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent, which is
        // what a tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), tap.getStringExtra("web_title"));
        // Building WebViewActivity from that intent stands in for the tap and shows which URL the
        // page loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, tap).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
