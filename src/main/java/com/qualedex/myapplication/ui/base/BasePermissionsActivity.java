/*
 * Asks for runtime permissions and reports the outcome through onPermissionGranted or
 * onPermissionDenied with the caller's request code. The system request always uses code 73984, so
 * the caller's code is kept in pendingRequestCode and read back in onRequestPermissionsResult.
 */
package com.qualedex.myapplication.ui.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.qualedex.component.util.VersionUtils;
import com.qualedex.component.util.PermissionUtils;

public abstract class BasePermissionsActivity extends BaseActivity {

    private int pendingRequestCode;

    public void checkAndRequestPermissions(boolean request, int requestCode, String... permissions) {
        // Permissions already held report granted at once; when request is false or
        // VersionUtils.isAtLeastM() is false, a denial is reported without asking.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            onPermissionGranted(requestCode);
        } else {
            if (request && VersionUtils.isAtLeastM()) {
                // Only one code is kept, so a second request before the answer replaces it.
                pendingRequestCode = requestCode;
                systemRequestPermissions(permissions);
            } else {
                onPermissionDenied(requestCode);
            }
        }
    }

    /**
     * 申请系统权限
     *
     * @param permissions 权限
     */
    private void systemRequestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, 73984);
    }

    /**
     * 判断权限申请回调是否全部授权
     *
     * @param grantResults 授权结果
     */
    private boolean allGranted(int[] grantResults) {
        // An empty results array (the request was interrupted) counts as not granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is also reported as a denial of the pending code.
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
