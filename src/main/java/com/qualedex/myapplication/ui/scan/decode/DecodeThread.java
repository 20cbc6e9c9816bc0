/*
 * Runs a Looper on its own thread with a DecodeHandler bound to it, so frame decoding happens off
 * the UI thread; the latch makes getHandler wait until run has created that handler.
 */
package com.qualedex.myapplication.ui.scan.decode;

import android.os.Handler;
import android.os.Looper;

import com.qualedex.myapplication.ui.scan.CaptureActivity;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private final CountDownLatch handlerInitLatch;
    private Handler handler;
    CaptureActivity activity = null;

    DecodeThread(CaptureActivity activity) {
        this.activity = activity;
        handlerInitLatch = new CountDownLatch(1);
    }

    /**
     * Blocks the caller until run counts down the latch; if the wait is interrupted it returns
     * whatever handler is set, which may still be null.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // activity为CaptureActivity的一个实例
        handler = new DecodeHandler(activity);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
