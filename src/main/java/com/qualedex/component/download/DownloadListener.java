package com.qualedex.component.download;

/**
 * 下载监听，由下载线程回调
 */
public interface DownloadListener {

    void onStart(String url);

    /**
     * @param total  文件总字节
     * @param loaded 已下载字节
     * @param speed  约每900毫秒下载的字节
     */
    void onProgress(String url, long total, long loaded, int speed);

    void onSuccess(String url, String path);

    void onCancel(String url);

    /**
     * @param errorCode DownloadTask的错误码
     * @param status    文件状态（4 出错）
     */
    void onFailure(String url, int errorCode, int status);
}
