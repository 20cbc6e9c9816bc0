package com.qualedex.myapplication.ui.base;

import android.content.pm.PackageManager;

/**
 * Receiver base with the same routing of permission results as BasePermissionsActivity.
 */
public abstract class BaseReceiverPermissionsActivity extends BaseReceiverActivity {

    /**
     * Passed to the callbacks as the caller's request code.
     */
    private int pendingRequestCode;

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
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 73984 with every entry granted counts as granted; an empty array also counts.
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
