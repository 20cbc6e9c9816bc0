/*
 * Decodes camera preview frames on the looper this handler is bound to. Each capture_decode
 * message carries the frame bytes in obj, the width in arg1 and the height in arg2. Each frame
 * gets at most one reply to the activity's handler. A capture_quit message clears running and
 * stops this thread's looper, and any message handled after that does nothing.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.scan.CaptureActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs on DecodeThread: decodes one YUV preview frame as a QR code and tells CaptureHandler the
 * outcome (capture_decode_success with the text, capture_decode_failed, or capture_request_failed
 * when no usable frame came).
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Cleared only by capture_quit; once false it stays false, so frames still queued behind the
     * quit are ignored.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.capture_decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.capture_quit) {
            running = false;
            // handleMessage runs on this handler's own thread, so myLooper() is the decode
            // thread's looper and quitting it ends that thread's loop.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // With no handler there is nobody to report to, so the frame is dropped without any reply.
        Handler handler = activity.getHandler();
        if (handler == null) {
            return;
        }
        // The luminance (Y) plane alone needs width*height bytes. For example, a 640x480 frame
        // needs at least 307200 bytes, and a shorter array is reported as a failed request rather
        // than decoded.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            Message.obtain(handler, R.id.capture_request_failed).sendToTarget();
            return;
        }
        String text = null;
        // The crop rectangle is the whole frame (left 0, top 0, full width and height), and the
        // image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // 这一帧里没有可识别的二维码
        } finally {
            // reset runs in finally after every attempt, success or failure, so the reader that
            // all frames share starts fresh on the next frame.
            reader.reset();
        }
        if (text != null) {
            Message.obtain(handler, R.id.capture_decode_success, text).sendToTarget();
        } else {
            Message.obtain(handler, R.id.capture_decode_failed).sendToTarget();
        }
    }
}
