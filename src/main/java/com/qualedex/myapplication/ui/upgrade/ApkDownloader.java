/*
 * Downloads an APK from one URL with FileDownloader while a horizontal progress dialog shows the
 * percentage and sizes, then hands the saved file to the system installer. The download listener
 * never touches the UI itself: each callback posts a message code to handler, which updates the
 * dialog (10001), installs (10003) or shows the error dialog (10004). onSuccess stores the path in
 * apkPath before posting 10003, and installApk reads it there. startDownload creates the
 * progressDialog that the handler later updates, so it must run before any progress message
 * arrives.
 */
package com.qualedex.myapplication.ui.upgrade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.qualedex.component.download.DownloadListener;
import com.qualedex.component.download.Downloader;
import com.qualedex.component.download.FileDownloader;
import com.qualedex.myapplication.ui.dialog.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;

public class ApkDownloader {

    private Context context;
    private String downloadUrl;
    private ProgressDialog progressDialog;

    private String apkPath;
    private Downloader downloader;

    public ApkDownloader(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Bound to the Looper of the thread that constructs this object, so the dialog and toast work
     * it does run on that thread rather than the download's callback thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    // Both values arrive as longs and are widened to double so loaded / size is a
                    // fraction; e.g. loaded 524288 of size 2097152 gives 0.25, progress 25 and the
                    // label "512.00kb / 2.00mb".
                    double size = msg.getData().getLong("size");
                    double loaded = msg.getData().getLong("loaded");
                    double progress = loaded / size;
                    progressDialog.setProgress((int) (100 * progress));
                    progressDialog.setProgressNumberFormat(
                            String.format("%s / %s", formatSize((long) loaded), formatSize((long) size)));
                    break;
                case 10003:
                    installApk();
                    break;
                case 10004:
                    showDownloadError();
                    break;
            }
        }
    };

    /**
     * Uses binary units: sizes of at least 1048576 bytes print as megabytes, smaller ones as
     * kilobytes, always with two decimals and at least one integer digit; e.g. 1572864 gives
     * "1.50mb", 1536 gives "1.50kb" and 512 gives "0.50kb".
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("######0.00");
        Double megabytes = (double) size / (1024 * 1024);
        Double kilobytes = (double) size / 1024;
        String str;
        if (megabytes >= 1) {
            str = df.format(megabytes) + "mb";
        } else {
            str = df.format(kilobytes) + "kb";
        }
        return str;
    }

    /**
     * Runs from handler after 10003, once onSuccess has set apkPath; shows a toast and stops if
     * the file is gone, otherwise opens it with the package-archive MIME type so the system
     * installer handles it.
     */
    private void installApk() {
        dismissProgressDialog();
        File file = new File(apkPath);
        if (!file.exists()) {
            Toast.makeText(context, "未找不到安装文件", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.fromFile(file);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(data, type);
        context.startActivity(intent);
    }

    /**
     * Replaces the progress dialog with a two-button dialog that back cannot close; the first
     * button opens downloadUrl with ACTION_VIEW so the package can be fetched outside the app, the
     * second has an empty listener.
     */
    private void showDownloadError() {
        dismissProgressDialog();

        Dialog dlg = DialogHelper
                .createTwoButtonDialog(context, "去下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, "文件下载失败", "下载安装包失败，请使用浏览器访问地址下载最新版本。");
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Shows the progress dialog before the download begins so it exists when the first progress
     * message is handled; onStart and onCancel post nothing.
     */
    public void startDownload() {
        showProgressDialog("正在下载安装包，请稍候...");

        try {
            downloader = new FileDownloader(context);
            downloader.setDownloadListener(new DownloadListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(String url, long total, long loaded, int speed) {
                    Message msg = new Message();
                    msg.what = 10001;
                    msg.getData().putLong("size", total);
                    msg.getData().putLong("loaded", loaded);
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String url, String path) {
                    // Must be set before the message is sent, because installApk reads apkPath
                    // when 10003 is handled.
                    apkPath = path;
                    handler.sendEmptyMessage(10003);
                }

                @Override
                public void onCancel(String url) {

                }

                @Override
                public void onFailure(String url, int errorCode, int status) {
                    handler.sendEmptyMessage(10004);
                }
            });
            downloader.download(this.downloadUrl);
        } catch (Exception e) {
            // A failure to create or start the download takes the same error path as onFailure.
            e.printStackTrace();
            handler.obtainMessage(10004).sendToTarget();
        }
    }

    /**
     * Max 100 matches the percentage computed in handler; back and outside taps cannot close it,
     * so it stays until dismissProgressDialog runs on success or failure. Exceptions are printed
     * and ignored.
     */
    private void showProgressDialog(String content) {
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("升级中");
            progressDialog.setMessage(content);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
