/*
 * Holds one byte range of a download and its progress. downloadedSize is volatile so that a loader
 * thread can update it while other threads read it. For example, start 500 and end 1000 with 500
 * bytes downloaded counts as complete.
 */
package com.qualedex.component.download;

/**
 * 文件块：从start(含)到end(不含)的字节，downloadedSize为已写入的字节数
 */
class DownloadBlock {

    private final DownloadFile file;
    private final String url;
    private final long start;
    private final long end;
    private volatile long downloadedSize;

    DownloadBlock(DownloadFile file, String url, long start, long end, long downloadedSize) {
        this.file = file;
        this.url = url;
        this.start = start;
        this.end = end;
        this.downloadedSize = downloadedSize;
    }

    public DownloadFile getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * Uses >= so that a count past the end still counts as complete.
     */
    public boolean isComplete() {
        return start + downloadedSize >= end;
    }
}
