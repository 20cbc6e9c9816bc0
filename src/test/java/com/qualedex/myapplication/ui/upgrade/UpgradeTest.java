/*
 * Covers the update flow against the stub server's upgrade record, which each test edits before
 * startMain so that the launch check sees the change. The update dialog is a fragment tagged
 * updateFragment. Its positive button either downloads the package behind a progress dialog and
 * then starts an install intent, asks for storage permission, or shows a failure dialog. A manual
 * check from settings shows a toast when there is no newer version or no network.
 */
package com.qualedex.myapplication.ui.upgrade;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import static com.qualedex.myapplication.AppStartTest.startMain;
import static com.qualedex.myapplication.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Automatic check with the update dialog, APK download to install or failure; manual check. */
public class UpgradeTest extends AppTestCase {

    /**
     * Waits for the fragment on the home screen's fragment manager, since the check runs
     * asynchronously after launch.
     */
    private static DialogFragment updateDialog(MainActivity main) {
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("updateFragment") != null);
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("updateFragment");
    }

    @Test
    public void autoCheckShowsDialogAndDownloadsToInstall() throws Exception {
        MainActivity main = startMain();
        View dialog = updateDialog(main).getView();
        assertEquals("有新版本：1.1.0", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("1. 新增扫码登录\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The cancel button is visible because this update is not forced.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_negative).getVisibility());

        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The install intent starting marks the end of the download.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the progress dialog, which must have reached 100 and already be
        // dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the downloaded file as a zip and finding version.txt shows that real package
        // bytes reached the path in the intent's data.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertNotNull(apk.getEntry("version.txt"));
        }
    }

    @Test
    public void forcedUpdateAsksPermissionThenReportsMissingPackage() throws Exception {
        JSONObject upgrade = StubServer.data().getJSONObject("upgrade");
        // A force_update of 1 must hide the cancel button and make the dialog not cancelable.
        upgrade.put("force_update", 1);
        MainActivity main = startMain();
        DialogFragment fragment = updateDialog(main);
        View dialog = fragment.getView();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_negative).getVisibility());
        assertFalse(fragment.isCancelable());

        // 没有存储权限：申请权限，对话框留着
        Application app = RuntimeEnvironment.getApplication();
        // With storage denied, the positive button only requests the permission and leaves the
        // dialog in place.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(fragment.isAdded());
        assertNotNull(shadowOf(main).getLastRequestedPermission());

        // 服务器上的安装包已不在：下载失败对话框，“去下载”用浏览器打开地址
        String url = StubServer.start() + "files/" + upgrade.getString("file");
        upgrade.put("file", "other.apk");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Older started intents are cleared so the final read sees only the browser launch.
        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文件下载失败") != null);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertNotNull(withText(failure.getWindow().getDecorView(), "下载安装包失败，请使用浏览器访问地址下载最新版本。"));
        withText(failure.getWindow().getDecorView(), "去下载").performClick();
        assertEquals(url, shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void manualCheckSaysCurrentOrNoNetwork() throws Exception {
        // A version_code of 1 is expected to show no dialog at launch and a manual check that
        // reports being current.
        StubServer.data().getJSONObject("upgrade").put("version_code", 1);
        MainActivity main = startMain();
        main.findViewById(R.id.tab_personal).performClick();
        PersonalCenterActivity center = startedActivity(PersonalCenterActivity.class);
        center.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = startedActivity(SettingActivity.class);
        assertNull(main.getFragmentManager().findFragmentByTag("updateFragment"));

        setting.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "当前版本是最新版。".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no-network toast must be the latest one once the main looper
        // has been idled.
        shadowOf(cm).setActiveNetworkInfo(null);
        setting.findViewById(R.id.btn_update).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("网络连接不正常。", ShadowToast.getTextOfLatestToast());
    }
}
