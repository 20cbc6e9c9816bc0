/*
 * Scanning screen. The camera opens only once the permission is granted, the preview surface
 * exists and the activity is resumed; each of those events calls startCamera, so whichever comes
 * last does the opening. handleDecode sends decoded text to the server, dispatches a recognised
 * result through Navigator, and on error shows a toast and restarts scanning after a delay.
 * onPause quits the handler and closes the camera, and the next onResume opens them again.
 */
package com.qualedex.myapplication.ui.scan;

import android.Manifest;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.model.UtilsScanner;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.ScanResultRequest;
import com.qualedex.myapplication.ui.base.BasePermissionsActivity;
import com.qualedex.myapplication.ui.scan.camera.CaptureManager;
import com.qualedex.myapplication.ui.scan.decode.CaptureHandler;

import java.io.IOException;
import java.util.Arrays;

/**
 * 扫一扫：相机预览并连续解码，扫到的内容交给服务器识别（ScanResultRequest），再按结果类型
 * 用 Navigator.dispatchLink 打开对应页面。识别失败时提示并继续扫描
 */
public class CaptureActivity extends BasePermissionsActivity implements SurfaceHolder.Callback {

    // 识别失败后隔一会儿再继续扫，免得同一个码反复提交
    private static final long RESTART_DELAY = 1500L;

    private SurfaceView previewView;
    private View viewfinderView;
    /**
     * Non-null only while the camera is running. startCamera uses it as an already-started guard,
     * and onError checks it before scheduling a restart.
     */
    private CaptureHandler handler;
    /**
     * These three flags are the conditions checked by startCamera.
     */
    private boolean cameraGranted;
    private boolean hasSurface;
    private boolean resumed;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_capture);
        setTitleBar("扫一扫");
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        viewfinderView = findViewById(R.id.capture_viewfinder);
    }

    @Override
    protected void initListener() {
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
        // Request code 1 is not checked in the callbacks: any grant starts the camera and any
        // denial closes the screen.
        checkAndRequestPermissions(true, 1, Manifest.permission.CAMERA);
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        cameraGranted = true;
        startCamera();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        showToast("没有相机权限，无法扫码");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startCamera();
    }

    @Override
    protected void onPause() {
        // Cleared first so nothing reopens the camera while paused.
        resumed = false;
        if (handler != null) {
            // The handler is stopped before the driver closes. Setting it to null lets startCamera
            // create a new one on resume and keeps onError from posting to it.
            handler.quitSynchronously();
            handler = null;
        }
        CaptureManager.getInstance().closeDriver();
        super.onPause();
    }

    /**
     * 有权限、有预览界面并且在前台时才打开相机
     */
    private void startCamera() {
        if (!cameraGranted || !hasSurface || !resumed || handler != null) {
            return;
        }
        try {
            CaptureManager.getInstance().openDriver(previewView.getHolder());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showToast("相机打开失败");
            finish();
            return;
        }
        handler = new CaptureHandler(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is closed in onPause.
        hasSurface = false;
    }

    /**
     * Returns null while paused or before the camera has opened.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.invalidate();
    }

    /**
     * 解码成功：提交服务器识别后分发
     */
    public void handleDecode(String result) {
        ScanResultRequest task = new ScanResultRequest(result);
        task.setCallback(new ApiCallback<UtilsScanner>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(UtilsScanner data) {
                // A null result is treated as an error so the same toast-and-restart path runs.
                if (data == null) {
                    onError(0, "无法识别的二维码");
                    return;
                }
                Navigator.dispatchLink(activity, data.getType(), data.getData());
                // 分享、QQ、淘宝会在本页弹出对话框，本页留到用户选择或取消；其余结果打开别的页面
                if (!Arrays.asList("share", "qq", "taobao").contains(data.getType())) {
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
                // After onPause the handler is null, so no restart is posted; otherwise scanning
                // resumes after RESTART_DELAY.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(R.id.capture_restart_preview, RESTART_DELAY);
                }
            }
        });
        task.execute(this);
    }
}
