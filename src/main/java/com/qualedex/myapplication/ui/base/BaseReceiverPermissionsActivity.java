package com.qualedex.myapplication.ui.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.qualedex.component.util.PermissionUtils;
import com.qualedex.component.util.VersionUtils;

/**
 * Receiver base with the same routing of permission results as BasePermissionsActivity.
 */
public abstract class BaseReceiverPermissionsActivity extends BaseReceiverActivity {

    /**
     * Passed to the callbacks as the caller's request code.
     */
    private int pendingRequestCode;

    /**
     * As in BasePermissionsActivity: granted at once if already held; denied with no prompt if
     * request is false or the device cannot request; otherwise the result comes back with
     * requestCode.
     */
    public void checkAndRequestPermissions(boolean request, int requestCode, String... permissions) {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            onPermissionGranted(requestCode);
        } else if (request && VersionUtils.isAtLeastM()) {
            pendingRequestCode = requestCode;
            ActivityCompat.requestPermissions(this, permissions, 73984);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    /**
     * 判断权限申请回调是否全部授权
     *
     * @param grantResults 授权结果
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 73984 with every entry granted counts as granted; an empty array does not.
        if (requestCode == 73984 && allGranted(grantResults)) {
            // 用户同意授权
            onPermissionGranted(pendingRequestCode);
        } else {
            // 用户拒绝授权
            onPermissionDenied(pendingRequestCode);
        }
    }

    protected abstract void onPermissionGranted(int requestCode);

    protected abstract void onPermissionDenied(int requestCode);
}
