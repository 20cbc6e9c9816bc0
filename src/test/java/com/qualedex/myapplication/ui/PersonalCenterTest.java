/*
 * Drives the personal center screen under Robolectric against the stub server: the logged-out
 * panel, the seller and supplier dashboards with their counts, chart and links, logging out, and
 * changing the avatar. Tests log in through the inherited helpers, wait until an asynchronously
 * loaded view shows a known value, then read the dashboard fragment's view. Each click that starts
 * a screen is followed by idling the main looper, so the started intent can be taken from the
 * application shadow. The avatar tests build the picker and cropper as separate Robolectric
 * activities and pass each result back by hand, in the order the real screens would, then wait for
 * the server record and the image view to change.
 */
package com.qualedex.myapplication.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.common.ImageSelectActivity;
import com.qualedex.myapplication.ui.common.cropimage.ImageCropActivity;
import com.qualedex.myapplication.ui.manage.ActiveSellerActivity;
import com.qualedex.myapplication.ui.merchant.MerchantDetailActivity;
import com.qualedex.myapplication.ui.message.MessageManageActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.FollowMerchantListActivity;
import com.qualedex.myapplication.ui.user.FollowProductListActivity;
import com.qualedex.myapplication.ui.user.UserTestCase;
import com.qualedex.myapplication.ui.webview.WebViewActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCenterTest extends UserTestCase {

    /**
     * The dashboard is the view of the fragment placed in layout_content, so it exists only once
     * that fragment is attached and has created its view.
     */
    private static View dashboard(PersonalCenterActivity center) {
        return center.getFragmentManager().findFragmentById(R.id.layout_content).getView();
    }

    /**
     * Casts whatever view has the id, so the id must name a TextView under board; otherwise the
     * test fails with a ClassCastException or NullPointerException.
     */
    private static String text(View board, int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the intent of the screen it started, checking its class. */
    private static Intent opens(View board, int id, Class<?> cls) {
        board.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the started intent has been
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next started activity consumes it, so successive calls check successive
        // screens in order; if nothing was started the intent is null and getComponent fails the
        // test.
        Intent intent = shadowApp().getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertOpensPage(View board, int id, String url) {
        // The web screen gets the page address with a query appended, so only the prefix through
        // "?" is compared; for url "X", web_url must start with "X?".
        assertTrue(opens(board, id, WebViewActivity.class).getStringExtra("web_url").startsWith(url + "?"));
    }

    private static void logout(PersonalCenterActivity center) {
        // The exit tap only opens a confirmation dialog; the logout happens after confirmDialog,
        // and the checks then require the login panel shown and the content hidden.
        dashboard(center).findViewById(R.id.btn_exit).performClick();
        assertEquals("确定要注销登录账号吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        confirmDialog();
        assertFalse(loggedIn());
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void loggedOutPanelOpensItsPages() {
        PersonalCenterActivity center = personalCenter();
        // The window's root view lets views of the whole screen be found, not only those inside
        // the login panel.
        View panel = center.findViewById(R.id.layout_login).getRootView();
        clickExpecting(center, R.id.btn_qq, "功能开发中");
        assertOpensPage(panel, R.id.btn_call_service, ApiUrls.CALL_SERVICE_URL);
        opens(panel, R.id.btn_setting, SettingActivity.class);
    }

    /** Publishes a product as the seller through the server's publish page form. */
    private static void publish(String page, String productId) throws IOException {
        // Adding "page/" plus the page name to the server's base address gives the publish form's
        // endpoint.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.start() + "page/" + page).openConnection();
        connection.setDoOutput(true);
        // Writing to the output stream sends the request as a POST with a form body; productId "2"
        // gives "id=2&user_id=1&confirm=1".
        connection.getOutputStream().write(("id=" + productId + "&user_id=1&confirm=1").getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request, and any status other than 200 fails the
        // test.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void sellerDashboardShowsCountsOpensPagesAndLogsOut() throws IOException {
        // Two Taobao publications and one Alibaba publication before login, which is why the
        // dashboard later expects 2, 1 and 0 for Weixin.
        publish("publish_taobao", "2");
        publish("publish_taobao", "3");
        publish("publish_alibaba", "2");
        PersonalCenterActivity center = login("seller01", "123456");
        // The counts arrive asynchronously, so the test waits for the Alibaba count to show 1
        // before it reads the other fields.
        waitUntil(() -> "1".equals(text(center, R.id.tv_alibaba_num)));
        View board = dashboard(center);
        assertEquals("2", text(board, R.id.tv_taobao_num));
        assertEquals("0", text(board, R.id.tv_weixin_num));
        assertEquals("seller01", text(board, R.id.tv_user_name));
        assertEquals("网销卖家", text(board, R.id.tv_user_type));
        // Each call consumes one started intent, so the three list screens are checked in the
        // order they were tapped.
        opens(board, R.id.btn_merchat, FollowMerchantListActivity.class);
        opens(board, R.id.btn_product, FollowProductListActivity.class);
        opens(board, R.id.btn_message, MessageManageActivity.class);
        assertOpensPage(board, R.id.btn_daifa, ApiUrls.DAIFA_URL);
        assertOpensPage(board, R.id.btn_send_taobao, ApiUrls.SEND_TAOBAO_URL);
        logout(center);
    }

    @Test
    public void supplierDashboardShowsCountsAndSalesChart() {
        PersonalCenterActivity center = login("13800000101", "123456");
        // The supplier's dashboard has loaded once the merchant name appears; the fields below are
        // read only after that.
        waitUntil(() -> "步云鞋业".equals(text(center, R.id.tv_merchant_name)));
        View board = dashboard(center);
        assertEquals("电话：13800000101", text(board, R.id.tv_merchant_phone));
        assertEquals("0", text(board, R.id.tv_daifa_num));
        assertEquals("4", text(board, R.id.tv_active_num));
        assertEquals("6", text(board, R.id.tv_publish_product_num));
        assertEquals("1", text(board, R.id.tv_follow_num));
        assertEquals("346双", text(board, R.id.tv_sale_num));
        // Reads the first data set of the sales line chart: seven points, with the fourth (index
        // 3) at Y 60.
        List<Entry> points = ((LineChart) board.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0).getValues();
        assertEquals(7, points.size());
        assertEquals(60f, points.get(3).getY(), 0f);
        // The home button passes the merchant's id as the string extra "101".
        assertEquals("101", opens(board, R.id.btn_home, MerchantDetailActivity.class).getStringExtra("merchant_id"));
        opens(board, R.id.layout_active, ActiveSellerActivity.class);
        assertOpensPage(board, R.id.btn_coupon, ApiUrls.COUPON_URL);
        logout(center);
    }

    /**
     * Picks a gallery image for the screen that the avatar view started, crops it and hands the
     * picker's result back to the personal center.
     */
    private static void pickAndCropAvatar(PersonalCenterActivity center, int avatarView, int color) throws IOException {
        // A 64×48 PNG filled with one colour is written to the cache directory, so the picker can
        // be answered with a file URI and the colour can be recognised later.
        File source = new File(center.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowApp().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dashboard(center).findViewById(avatarView).performClick();
        Intent selectIntent = shadowApp().getNextStartedActivity();
        // Robolectric does not run the started screen itself, so the select activity is built from
        // the intent the avatar tap produced.
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, selectIntent).setup().get();
        click(select, R.id.btn_gallery);
        ShadowActivity selectShadow = shadowOf(select);
        Intent pick = selectShadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick with the file's URI; in response, select starts the crop screen
        // for a result.
        selectShadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        Intent cropIntent = selectShadow.getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        click(crop, R.id.btn_save);
        // Passes the crop screen's result code and intent to select as if crop had finished, after
        // which select has to be finishing.
        selectShadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(select.isFinishing());
        // Hands select's result back to the center under the original select intent; this is the
        // step that triggers the upload.
        shadowOf(center).receiveResult(selectIntent, selectShadow.getResultCode(), selectShadow.getResultIntent());
    }

    /** Waits until the view shows the picked picture of that colour, which Glide loads from the local file. */
    private static void awaitPickedPicture(ImageView view, int color) {
        // Glide may show a TransitionDrawable cross-fade, so its layer 1 (the new image) is taken,
        // and getCurrent unwraps container drawables. A placeholder or a null drawable keeps the
        // wait going.
        waitUntil(() -> {
            Drawable shown = view.getDrawable();
            if (shown instanceof TransitionDrawable) {
                shown = ((TransitionDrawable) shown).getDrawable(1);
            }
            shown = shown == null ? null : shown.getCurrent();
            if (!(shown instanceof GlideBitmapDrawable)) {
                return false;
            }
            Bitmap picture = ((GlideBitmapDrawable) shown).getBitmap();
            // Compares the centre pixel exactly; for a 48-pixel-high bitmap that is row 24, so the
            // colour has to survive cropping, encoding and upload unchanged.
            return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) == color;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void supplierChangesAvatar() throws IOException {
        PersonalCenterActivity center = login("13800000101", "123456");
        waitUntil(() -> "步云鞋业".equals(text(center, R.id.tv_merchant_name)));
        pickAndCropAvatar(center, R.id.iv_merchant_logo, Color.BLUE);
        waitUntil(() -> "头像修改成功".equals(toast()));
        // The server's record for the account now points the avatar at an upload under the
        // server's files/ path.
        assertTrue(StubServer.user("13800000101").getString("avatar").startsWith(StubServer.start() + "files/"));
        awaitPickedPicture(dashboard(center).findViewById(R.id.iv_merchant_logo), Color.BLUE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void supplierAvatarUploadAnsweredByAnErrorPageIsReported() throws IOException {
        PersonalCenterActivity center = login("13800000101", "123456");
        waitUntil(() -> "步云鞋业".equals(text(center, R.id.tv_merchant_name)));
        // The next upload is answered with an HTML error page, so the app gets a body it cannot
        // parse as data.
        StubServer.uploadPage("<p>502 Bad Gateway</p>");
        pickAndCropAvatar(center, R.id.iv_merchant_logo, Color.BLUE);
        waitUntil(() -> "数据异常".equals(toast()));
        // After the error toast, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sellerChangesAvatar() throws IOException {
        PersonalCenterActivity center = login("seller02", "654321");
        // The seller dashboard has no merchant name to wait for, so the test waits for the
        // fragment's view instead.
        waitUntil(() -> dashboard(center) != null);
        pickAndCropAvatar(center, R.id.iv_headimg, Color.BLUE);
        waitUntil(() -> "头像修改成功".equals(toast()));
        // The first avatar address is kept, so the second change can be detected by a different
        // value.
        String first = StubServer.user("seller02").getString("avatar");
        assertTrue(first.startsWith(StubServer.start() + "files/"));
        awaitPickedPicture(dashboard(center).findViewById(R.id.iv_headimg), Color.BLUE);
        pickAndCropAvatar(center, R.id.iv_headimg, Color.GREEN);
        waitUntil(() -> !first.equals(StubServer.user("seller02").getString("avatar")));
        awaitPickedPicture(dashboard(center).findViewById(R.id.iv_headimg), Color.GREEN);
    }
}
