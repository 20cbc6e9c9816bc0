/*
 * Runs a runtime permission request in a separate activity and reports the outcome through the
 * caller's onActivityResult. checkAndRequest answers at once whether the permissions are held.
 * When they are not, the caller asked for a request and VersionUtils.isAtLeastM() holds, it starts
 * this activity with the permission names as an extra. onResume checks again and either finishes
 * or asks the system. onRequestPermissionsResult finishes on a full grant or shows a dialog
 * offering the app settings page. The resumeCheck flag decides whether a resume triggers a fresh
 * check.
 */
package com.qualedex.myapplication.ui.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.qualedex.component.util.PermissionUtils;
import com.qualedex.component.util.VersionUtils;

public class PermissionsActivity extends Activity {

    private static final String EXTRA_PERMISSION = "extra_permission";
    /**
     * Code for the system permission request made from this activity, separate from the
     * requestCode the caller used to start it.
     */
    private static final int REQUEST_CODE = 0;
    private boolean resumeCheck;

    /**
     * Returns false whenever the permissions are missing, even if a request was just started; the
     * outcome arrives later in the caller's onActivityResult under requestCode.
     */
    public static boolean checkAndRequest(Activity activity, boolean isRequest, int requestCode, String... permissions) {
        boolean hasPermissions = PermissionUtils.hasPermissions(activity, permissions);
        if (!hasPermissions && isRequest && VersionUtils.isAtLeastM()) {
            startPermissionRequest(activity, requestCode, permissions);
        }
        return hasPermissions;
    }

    private static void startPermissionRequest(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only a launch through startPermissionRequest carries this extra, so any other start
        // fails immediately.
        if (intent == null || !intent.hasExtra(EXTRA_PERMISSION)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        resumeCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCheck) {
            //获取请求的权限
            String[] permissions = getRequestedPermissions();
            if (PermissionUtils.hasPermissions(this, permissions)) {
                finishGranted();
            } else {
                requestPermissions(permissions);
            }
        } else {
            resumeCheck = true;
        }
    }

    //获取请求的权限
    private String[] getRequestedPermissions() {
        Intent intent = getIntent();
        return intent.getStringArrayExtra(EXTRA_PERMISSION);
    }

    /**
     * 请求需要的权限
     */
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    /**
     * 结束授权状态
     */
    private void finishGranted() {
        // A full grant is reported as RESULT_CANCELED, while the dialog's cancel button reports
        // RESULT_FIRST_USER; callers tell the two outcomes apart by these codes.
        setResult(RESULT_CANCELED);
        finish();
    }

    //判断权限集合
    private boolean allGranted(int[] grantResults) {
        // An empty results array (the request was interrupted) counts as not granted.
        for (int result : grantResults) {
            // Example: {GRANTED, GRANTED} gives true, {GRANTED, DENIED} stops at the second entry
            // with false, and {} skips the loop and returns false.
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    private void showDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请前往设置中心进行权限授权。");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens settings without finishing, so this activity stays underneath and checks
                // again in onResume when the user comes back.
                openAppSettings();
            }
        });
        builder.show();
    }

    //开启app设置页面
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        //允许权限
        if (requestCode == REQUEST_CODE && allGranted(grantResults)) {
            resumeCheck = true;
            finishGranted();
        } else {//拒绝权限申请
            // Clearing the flag makes the next onResume skip the check and only set the flag back
            // to true. A later resume, such as returning from settings, then checks again.
            resumeCheck = false;
            showDeniedDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
