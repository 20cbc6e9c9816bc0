/*
 * Starts the app as the launcher would, against the stub server, and follows its first screens
 * under Robolectric in native graphics mode. Helpers here are shared with other tests. startMain
 * gives a resumed MainActivity with the home feed loaded, which later tests build on. The
 * tree-search helpers walk a view hierarchy depth-first. Because images and server data arrive on
 * background threads, each step either waits on a condition or advances the main looper by a set
 * time. screenshot does the same before drawing a window to a PNG.
 */
package com.qualedex.myapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.qualedex.component.util.PreferenceFactory;
import com.qualedex.myapplication.manager.UserManager;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.service.GtPushIntentService;
import com.qualedex.myapplication.service.GtPushService;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.splash.GuideActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README "Start the program"): the manifest's launcher in K3Application,
 * against the test server, through the splash (permissions granted, then denied) to the guide
 * and the main screen with the home feed; PNGs of the screens go to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestCase {

    /**
     * The permissions the splash asks for. Granting them all before launch lets the splash go on
     * without a request, while the denied test answers the request itself.
     */
    static final String[] SPLASH_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** The manifest's MAIN/LAUNCHER activity, built from its launch intent and resumed. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher class is resolved through the package manager from the manifest's
        // MAIN/LAUNCHER filter. If none is found, resolveActivity returns null and this line
        // throws.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(app, info.name);
        // setup takes the activity through create, start and resume to visible, so the splash's
        // startup work has begun when this returns.
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** A later start (not the first after install), permissions granted: splash to main, feed loaded. */
    public static MainActivity startMain() throws Exception {
        // Calling isVersionChanged once leaves the stored version current, so this launch goes
        // from splash to main without the guide.
        AppPreferences.getInstance().isVersionChanged();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        launch();
        // The splash leaves after 2000 ms of looper time. The denied test pins this: still open at
        // 1999 ms, finishing at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        MainActivity main = startedActivity(MainActivity.class);
        // More than 12 adapter rows means the first page of products has arrived, not just the 5
        // header rows.
        waitUntil(() -> feed(main).getAdapter().getItemCount() > 12);
        return main;
    }

    public static RecyclerView feed(Activity main) {
        return main.findViewById(R.id.xRecyclerView);
    }

    /** The home feed row at that adapter position, scrolled into view. */
    public static View row(Activity main, int position) {
        feed(main).scrollToPosition(position);
        // 100 ms of looper time lets the feed's posted layout run, so the holder at that position
        // is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return feed(main).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs in on the app's login screen and waits until it closes. */
    public static void logIn(UserLoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The check code is read from the screen's own CheckCodeView, so the form passes its check
        // without knowing the code in advance.
        typeCheckCode(login);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** The first view of that type under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> cls) {
        // Class.cast passes null through, so a miss returns null instead of throwing.
        return cls.cast(first(root, cls::isInstance));
    }

    /** The first TextView under root showing exactly that text, or null. */
    public static TextView withText(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Pre-order depth-first search: root first, then each child's whole subtree in child index
     * order. The first match found is returned.
     */
    private static View first(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        // The instanceof test is part of the loop condition, so a leaf view ends the loop at once
        // and the method falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void firstStartGrantedPassesSplashAndGuideToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric built the manifest's application class, whose singletons the
        // rest of the test reads.
        assertTrue(app instanceof K3Application);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted before launch, and the size check after launch expects the app
        // to have cleared it.
        nm.notify(9527, new Notification());
        // The ANDROID_ID set here is expected to become the user manager's udid, checked after
        // launch.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);

        Activity splash = launch();
        screenshot(splash.getWindow().getDecorView(), true, "1-splash");
        assertEquals(0, shadowOf(nm).size());
        assertEquals(GtPushService.class, PushManager.getInstance().getPushService());
        assertEquals(GtPushIntentService.class, PushManager.getInstance().getIntentService());
        assertEquals("device-7", K3Application.getInstance().getUserManager().getUdid());
        // 缓存预热：分类和两个筛选菜单来自测试服务器，存进偏好设置
        PreferenceFactory prefs = PreferenceFactory.getInstance(app);
        waitUntil(() -> prefs.getString("filter_menu_category") != null && prefs.getString("filter_menu_product") != null
                && prefs.getString("filter_menu_merchant") != null);
        ProductCategory first = K3Application.getInstance().getDataManager().getCategories().get(0);
        // Picture paths from the stub server come back as absolute URLs under its base, and
        // StubServer.start() is used here for that base.
        assertEquals(StubServer.start() + "img/cat1.png", first.getPicture());

        // 2000 ms of looper time takes the splash past its timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());

        // 新版本首次启动：引导页在主页之上，关闭引导页回到主页
        GuideActivity guide = startedActivity(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // The close button is hidden on the first guide page and shown once the pager jumps,
        // without animation, to index 3.
        assertFalse(pager.findViewById(R.id.btn_close).isShown());
        pager.setCurrentItem(3, false);
        screenshot(guide.getWindow().getDecorView(), true, "2-guide");
        View close = pager.findViewById(R.id.btn_close);
        assertTrue(close.isShown());
        close.performClick();
        assertTrue(guide.isFinishing());

        MainActivity main = startedActivity(MainActivity.class);
        waitUntil(() -> feed(main).getAdapter().getItemCount() > 12);
        screenshot(main.getWindow().getDecorView(), true, "3-main");
        // Scrolling 2000 px down puts later feed rows on screen for the second screenshot.
        feed(main).scrollBy(0, 2000);
        screenshot(main.getWindow().getDecorView(), true, "4-main-feed");
        // 测试服务器上有新版本：主页启动时自动检查，弹出更新对话框
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("updateFragment") != null);
        DialogFragment update = (DialogFragment) main.getFragmentManager().findFragmentByTag("updateFragment");
        // exact is false here, so the dialog window is measured at most the screen size and the
        // PNG has the dialog's own size.
        screenshot(update.getDialog().getWindow().getDecorView(), false, "5-upgrade");
    }

    @Test
    public void laterStartDeniedLeadsToMainAndRefreshesUser() throws Exception {
        // Marking the version as seen makes this a later start, so the splash should lead to main
        // without the guide.
        AppPreferences.getInstance().isVersionChanged();
        UserManager users = K3Application.getInstance().getUserManager();
        User stale = new User();
        stale.setUser_id("1");
        stale.setUsername("seller01");
        stale.setTitle("旧名字");
        // A stored user with an outdated title. The launch is expected to refresh it from the
        // server, and the wait below watches for the new title.
        users.setUser(stale);

        Activity splash = launch();
        // No permissions were granted, so the splash requested them. The test answers that request
        // directly, with two permissions denied and one granted.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitUntil(() -> "王小明".equals(users.getUser().getTitle()));

        // The denial does not stop the start: 1999 ms then 1 ms more shows the splash finishes
        // exactly 2000 ms after the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
        // 不是首次启动：直接到主页，没有引导页
        startedActivity(MainActivity.class);
    }

    /** A whole window (exact) or a dialog's own size, drawn to target/screens/name.png. */
    static void screenshot(View root, boolean exact, String name) throws Exception {
        // 图片在后台线程下载解码，结果回到主线程
        for (int i = 0; i < 20; i++) {
            // Sleeping gives the image threads real time to work, while idleFor runs what they
            // post back; 20 rounds of 50 ms give about one second of each.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // EXACTLY fills a whole window to the screen size; AT_MOST lets a dialog take only the
        // size it needs.
        int mode = exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, mode),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, mode));
        int w = root.getMeasuredWidth();
        int h = root.getMeasuredHeight();
        // Layout at the measured size is needed before draw, or children have no bounds.
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 第一次绘制开始图片的淡入，淡入结束后再画一次
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        // The path is relative to the process's working directory; mkdirs does nothing if it
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
