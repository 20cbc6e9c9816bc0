/*
 * Drives the scan loop on the UI thread: it starts a DecodeThread and the camera preview, then
 * keeps asking CaptureManager to send preview frames to the decode thread's handler as
 * capture_decode messages. Results come back here as capture_decode_success or
 * capture_decode_failed. A failure asks for the next frame at once. A success stops the loop and
 * hands the text to CaptureActivity until capture_restart_preview arrives. The state field gates
 * both the autofocus loop and restarts, and quitSynchronously ends everything by moving to DONE.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.os.Handler;
import android.os.Message;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.scan.CaptureActivity;
import com.qualedex.myapplication.ui.scan.camera.CaptureManager;

public final class CaptureHandler extends Handler {

    /**
     * PREVIEW while frames are being requested and focus is cycling, SUCCESS after a decode result
     * until a restart, DONE after quitSynchronously.
     */
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    DecodeThread decodeThread = null;
    CaptureActivity activity = null;

    public CaptureHandler(CaptureActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS is what lets the guard in restartPreviewAndDecode pass on this first
        // call.
        state = State.SUCCESS;
        CaptureManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.capture_auto_focus:
                // 预览状态下，一次对焦结束后继续请求下一次对焦
                if (state == State.PREVIEW) {
                    CaptureManager.getInstance().requestAutoFocus(this, R.id.capture_auto_focus);
                }
                break;
            case R.id.capture_restart_preview:
                // Only has an effect from SUCCESS, so a restart while already in PREVIEW does not
                // start a second frame loop.
                restartPreviewAndDecode();
                break;
            case R.id.capture_decode_success:
                // 解码成功时
                state = State.SUCCESS;
                // No new frame is requested here, so decoding pauses until
                // capture_restart_preview; autofocus messages arriving meanwhile are dropped
                // because state is no longer PREVIEW.
                activity.handleDecode((String)message.obj);
                break;
            case R.id.capture_decode_failed:
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = State.PREVIEW;
                activity.drawViewfinder();
                CaptureManager.getInstance().requestPreviewFrame(decodeThread.getHandler(),
                        R.id.capture_decode);
                break;
            // Unlike a decode failure, this re-request leaves the state and the viewfinder
            // untouched.
            case R.id.capture_request_failed:
                CaptureManager.getInstance().requestPreviewFrame(decodeThread.getHandler(),
                        R.id.capture_decode);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        // Setting DONE first stops the autofocus loop, since the auto-focus case only re-requests
        // in PREVIEW.
        state = State.DONE;
        CaptureManager.getInstance().stopPreview();

        // The decode thread ends here; a frame it is still decoding is waited for, so its result
        // is among the messages removed below.
        Message.obtain(decodeThread.getHandler(), R.id.capture_quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Drops results and focus callbacks already queued on this handler, so none of them reach
        // the activity after shutdown.
        removeMessages(R.id.capture_decode_failed);
        removeMessages(R.id.capture_decode_success);
        removeMessages(R.id.capture_decode);
        removeMessages(R.id.capture_auto_focus);
    }

    /**
     * 开始进行解码。
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // 继续预览。(把预览和解码 连成一个循环。)预览模式下，连续解码。
            CaptureManager.getInstance().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.capture_decode);
            // 开始对焦
            CaptureManager.getInstance().requestAutoFocus(this, R.id.capture_auto_focus);
        }
    }
}
