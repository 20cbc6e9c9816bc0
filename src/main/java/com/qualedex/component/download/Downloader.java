/*
 * Interface for starting downloads by URL, with a DownloadListener for their events.
 */
package com.qualedex.component.download;

/**
 * 下载器
 */
public interface Downloader {

    void setDownloadListener(DownloadListener listener);

    void download(String url);
}
