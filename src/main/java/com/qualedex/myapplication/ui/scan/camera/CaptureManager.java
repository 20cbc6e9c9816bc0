/*
 * Process-wide singleton wrapping the back camera for scanning. openDriver and closeDriver manage
 * the camera, startPreview and stopPreview the preview, and the previewing flag guards each call.
 * Callers ask for one frame at a time with requestPreviewFrame and one focus cycle with
 * requestAutoFocus; the matching callback sends the result as a message to the given handler and
 * clears it, so each request yields at most one message. closeDriver also sends a quit message to
 * the last decode handler.
 */
package com.qualedex.myapplication.ui.scan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.qualedex.myapplication.R;

import java.io.IOException;

/**
 * 扫码用的相机：打开后置相机、预览、自动对焦，并把单帧预览数据发给解码线程
 */
public final class CaptureManager {

    // 两次对焦之间的间隔
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private static CaptureManager instance;

    private Camera camera;
    /**
     * True between startPreview and stopPreview or closeDriver; frame and focus requests are
     * ignored while it is false.
     */
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    // 最近一次取帧的解码线程，关闭相机时一并结束
    private Handler decodeHandler;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private CaptureManager() {
    }

    public static synchronized CaptureManager getInstance() {
        if (instance == null) {
            instance = new CaptureManager();
        }
        return instance;
    }

    /**
     * 打开相机，预览画到 holder 上（竖屏）
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open keeps the existing camera and does not rebind it
        // to a new holder.
        if (camera == null) {
            // Camera.open returns null when there is no back camera and throws RuntimeException
            // when it can't connect.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的后置相机");
            }
            // Rotating 90 degrees shows the sensor image upright in portrait.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Reset so that startPreview on a newly opened camera starts it.
            previewing = false;
        }
        if (decodeHandler != null) {
            // Tells the decode thread to quit; it is sent even if no frame is pending.
            decodeHandler.sendEmptyMessage(R.id.capture_quit);
            decodeHandler = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is removed before stopping and the pending handlers are
            // dropped, so a late callback posts nothing.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
        autoFocusHandler = null;
    }

    /**
     * 取下一帧预览，数据作为 message 发给 handler：obj 为 YUV 数据，arg1、arg2 为宽高
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            // A one-shot callback fires once, so the caller must request again for every frame.
            previewHandler = handler;
            previewMessage = message;
            // Also kept in decodeHandler, which outlives delivery, so closeDriver knows which
            // thread to quit.
            decodeHandler = handler;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 对焦一次，结束后隔一会儿把 message 发给 handler
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 定焦相机不支持对焦
                autoFocusHandler = null;
            }
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Read and cleared before sending, so at most one message goes out per request.
            Handler handler = previewHandler;
            previewHandler = null;
            if (handler != null) {
                // Width and height come from the current preview size and travel as arg1 and arg2,
                // with the frame data as obj.
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            autoFocusHandler = null;
            if (handler != null) {
                // Sent after AUTO_FOCUS_INTERVAL whether or not focusing succeeded.
                handler.sendEmptyMessageDelayed(autoFocusMessage, AUTO_FOCUS_INTERVAL);
            }
        }
    };
}
