/*
 * Drives the scan screen end to end in Robolectric. openScan reaches CaptureActivity from the home
 * bar, and frame paints a QR code into a synthetic NV21 preview buffer and hands it to the shadow
 * camera. scan and scanToDialog then wait for what the decoded result leads to. Results are read
 * from the application shadow's queue of started activities, from the latest dialog or from the
 * latest toast. The camera permission is granted once, before the home screen is built, and frames
 * are fed only after openScan has reported the preview surface.
 */
package com.qualedex.myapplication.ui.scan;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualedex.component.widget.dialog.LoadingDialog;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.ServiceTestCase;
import com.qualedex.myapplication.ui.common.CommonDetailActivity;
import com.qualedex.myapplication.ui.dialog.ShareDialog;
import com.qualedex.myapplication.ui.photography.PhotographyDetailActivity;
import com.qualedex.myapplication.ui.product.ProductDetailActivity;
import com.qualedex.myapplication.ui.scan.camera.CaptureManager;
import com.qualedex.myapplication.ui.scan.decode.CaptureHandler;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends ServiceTestCase {

    /**
     * The Robolectric application whose shadow holds the granted permissions and the queue of
     * started activities that every helper reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the first openScan call and reused, so later scans in one test start from the same
     * home screen. JUnit makes a new instance for each test, so the camera grant runs once per
     * test.
     */
    private MainActivity main;

    /** Opens the scan screen from the home bar, with its preview surface made. */
    private ActivityController<CaptureActivity> openScan() {
        if (main == null) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            main = main();
        }
        main.findViewById(R.id.actionbar_left_img).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the capture screen is live before its surface is
        // reported.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity capture = controller.get();
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        return controller;
    }

    /**
     * Hands the camera a preview frame (NV21) showing the text as a QR code, or a blank frame,
     * once the scan loop has asked for one.
     */
    private static void frame(String text) throws Exception {
        CaptureManager manager = CaptureManager.getInstance();
        // Both fields are private to the manager and are read by reflection. A non-null
        // previewHandler is taken as the scan loop's request for a frame, and camera is the
        // instance whose shadow delivers the frame.
        Field requested = CaptureManager.class.getDeclaredField("previewHandler");
        Field camera = CaptureManager.class.getDeclaredField("camera");
        requested.setAccessible(true);
        camera.setAccessible(true);
        // Blocks until a frame has been requested, so a frame is never handed over ahead of the
        // loop.
        waitUntil(() -> requested.get(manager) != null);
        Camera.Size size = ((Camera) camera.get(manager)).getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution. For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the picture stays grey-scale; the luma plane is
        // overwritten below.
        Arrays.fill(nv21, (byte) 128);
        // A null text gives an all-clear matrix, which becomes an all-white frame with no code.
        // Otherwise the code is scaled to the whole preview size, with UTF-8 declared so that
        // non-ASCII texts such as the Chinese ones below can be encoded.
        BitMatrix code = text == null ? new BitMatrix(size.width, size.height)
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                        Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: a set module becomes 0 (black) and a clear one
                // 255 (white), with row y starting at offset y * width.
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Invokes the preview callback registered on the camera with the buffer, the way a real
        // preview frame would arrive.
        shadowOf((Camera) camera.get(manager)).invokePreviewCallback(nv21);
    }

    /**
     * Shows a new scan screen the frames, each a QR code of the text or blank for null, and
     * returns the screen its result started, if any.
     */
    private Intent scan(String... texts) throws Exception {
        ActivityController<CaptureActivity> scan = openScan();
        for (String text : texts) {
            frame(text);
        }
        // The screen finishing shows that a result was handled. It is then torn down through
        // pause, stop and destroy so the next scan starts on a fresh screen. The returned intent
        // is null when handling started nothing.
        waitUntil(() -> scan.get().isFinishing());
        scan.pause().stop().destroy();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Shows a new scan screen the code and returns the dialog that its result shows; the screen
     * stays, so the dialog stays with it.
     */
    private Dialog scanToDialog(String text) throws Exception {
        // The earlier dialog is kept so that a dialog left by a previous scan in the same test is
        // not taken for this one.
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<CaptureActivity> scan = openScan();
        frame(text);
        // The loading dialog shown while the result is handled is skipped; the wait ends only at a
        // new dialog that is actually showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        // Dialog results must keep the scan screen open and start no other screen.
        assertFalse(scan.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFrameWithAProductCodeOpensTheProduct() throws Exception {
        // a frame without a code is passed over, and the next frame is decoded
        Intent product = scan(null, StubServer.start() + "page/product?id=3");
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("product_id"));
    }

    @Test
    public void eachResultTypeGoesToItsScreen() throws Exception {
        String base = StubServer.start();
        // Each page path maps to its own screen, and the uid query value is passed on under an
        // extra named for that screen.
        assertEquals("101", scan(base + "page/merchant?uid=101").getStringExtra("merchant_id"));
        Intent photographer = scan(base + "page/photography?uid=202");
        assertEquals(PhotographyDetailActivity.class.getName(), photographer.getComponent().getClassName());
        assertEquals("202", photographer.getStringExtra("photography_id"));
        // Plain text that is not an address opens the common detail screen, with the text itself
        // as the content extra.
        Intent info = scan("营业时间 9:00-18:00");
        assertEquals(CommonDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("营业时间 9:00-18:00", info.getStringExtra("content"));
        assertEquals(UserLoginActivity.class.getName(), scan(base + "page/login").getComponent().getClassName());
        // tel: and https: texts are handed on unchanged as the started intent's data.
        assertEquals("tel:020-86660101", scan("tel:020-86660101").getDataString());
        assertEquals("https://www.example.com/shoes", scan("https://www.example.com/shoes").getDataString());

        // A qq: code shows a dialog whose message repeats the number, while JSON with a title and
        // url shows the share dialog.
        assertEquals("未安装QQ应用，无法启动聊天。QQ:600201",
                text(scanToDialog("qq:600201").getWindow().getDecorView(), R.id.tv_dialog_content));
        assertTrue(scanToDialog("{\"title\":\"春季新款\",\"url\":\"https://www.example.com/s\"}") instanceof ShareDialog);
        // An unhandled weixin scheme starts nothing and toasts its type and raw data.
        assertNull(scan("weixin://dl/scan"));
        assertEquals("type:weixin   data:weixin://dl/scan无法处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingEndsTheDecodeThreadAndDropsItsFrame() throws Exception {
        ActivityController<CaptureActivity> scan = openScan();
        // The decode thread is read from the screen's handler by reflection before any frame is
        // fed, so the test still holds it after pause.
        Field decoder = CaptureHandler.class.getDeclaredField("decodeThread");
        decoder.setAccessible(true);
        Thread thread = (Thread) decoder.get(scan.get().getHandler());
        // 一帧还在解码时离开扫码页：解码线程结束，这一帧的结果不再处理
        frame(StubServer.start() + "page/product?id=3");
        // Pausing while the frame may still be decoding must end the thread by the time pause
        // returns.
        scan.pause();
        assertFalse(thread.isAlive());
        // Running the main looper's pending work lets any result already posted be handled. The
        // screen must still neither finish nor start the product page.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scan.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anInterruptedCameraRequestClosesTheScreen() {
        // No camera grant is made in this test, so setup leaves a permission request pending.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // 权限申请被打断，结果为空：按未授权处理
        capture.onRequestPermissionsResult(shadowOf(capture).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(capture.isFinishing());
        assertEquals("没有相机权限，无法扫码", ShadowToast.getTextOfLatestToast());
    }
}
