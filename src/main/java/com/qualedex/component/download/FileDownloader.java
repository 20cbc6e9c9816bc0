/*
 * Starts one download for each download() call, using a shared cached thread pool. Files go to the
 * app's external Downloads directory or, when that is unavailable, to a "download" folder in
 * internal storage. DownloadTask does the work; this class only turns its callbacks into
 * DownloadListener calls that carry the URL. The listener is captured at call time, so a later
 * setDownloadListener does not affect downloads already started.
 */
package com.qualedex.component.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：经DownloadTask分块下载到应用的下载目录，中断后再次下载同一地址时续传
 */
public class FileDownloader implements Downloader {

    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private DownloadListener listener;

    public FileDownloader(Context context) {
        // Keeps the application context, so the downloader never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void download(final String url) {
        // getExternalFilesDir returns null when external storage is not available, which triggers
        // the internal fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // The result of mkdirs is ignored; it is also false when the directory already exists.
        dir.mkdirs();
        final DownloadListener l = listener;
        // With no listener set, the task receives null as its TaskListener.
        DownloadTask.TaskListener taskListener = l == null ? null : new DownloadTask.TaskListener() {
            @Override
            public void onStatusChanged(DownloadFile file) {
                // Only status 2 (downloading) is passed on, as onStart; all other status changes
                // are dropped here.
                if (file.getStatus() == 2) {
                    l.onStart(url);
                }
            }

            @Override
            public void onProgress(DownloadFile file, long totalBytes, int speed) {
                l.onProgress(url, file.getFileSize(), totalBytes, speed);
            }

            @Override
            public void onComplete(DownloadFile file) {
                // Needs the file name to be set by then, because getFile() returns null without
                // one.
                l.onSuccess(url, file.getFile().getAbsolutePath());
            }

            @Override
            public void onError(DownloadFile file, int errorCode) {
                l.onFailure(url, errorCode, file.getStatus());
            }
        };
        new DownloadTask(context, executor, new DownloadFile(url, dir), taskListener).start();
    }
}
