/*
 * A mutable record for one download. Its URL and target directory are fixed, while the name, size,
 * downloaded total and numeric status are filled in as the download proceeds. Blocks refer to it
 * and DownloadStorage saves it. None of its fields are volatile or synchronized.
 */
package com.qualedex.component.download;

import java.io.File;

/**
 * 下载文件信息
 * Status: 2 下载中, 1 完成, 4 出错.
 */
class DownloadFile {

    private final String url;
    private final File dir;
    private String fileName;
    private long fileSize;
    private long downloadedSize;
    private int status;

    DownloadFile(String url, File dir) {
        this.url = url;
        this.dir = dir;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 保存位置，文件名未知时为null
     */
    public File getFile() {
        // Builds a new File from the directory and the current name on each call, so setting a new
        // name changes the returned path.
        return fileName == null ? null : new File(dir, fileName);
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
