/*
 * Downloads one byte range of a file over HTTP and writes it into the target file at the matching
 * offsets. run() resumes from the block's downloaded size and sends a Range request. It accepts a
 * 206 response, or a full 200 response when the block starts at zero, then streams the data,
 * updating the block's progress and notifying the listener after each chunk. cancel() can be
 * called from another thread: it sets a flag and disconnects, and once run sees the flag it stops
 * reporting errors and completion.
 */
package com.qualedex.component.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * 文件块加载器：从块的已下载位置起请求剩余字节，写入文件的对应位置。
 * 错误码：1 服务器应答不可用，2 读取或写入失败。
 */
class BlockLoader implements Runnable {

    private final BlockLoaderListener listener;
    private final DownloadBlock block;
    /**
     * Set from outside so that cancel can also cancel the scheduled task with interruption; it
     * stays null until setFuture is called.
     */
    private Future<BlockLoader> future;
    /**
     * Volatile because cancel reads it on a different thread from the one running run().
     */
    private volatile HttpURLConnection conn;
    private volatile boolean cancelled = false;

    BlockLoader(BlockLoaderListener listener, DownloadBlock block) {
        this.listener = listener;
        this.block = block;
    }

    public void setFuture(Future<BlockLoader> future) {
        this.future = future;
    }

    public void cancel() {
        cancelled = true;
        if (conn != null) {
            conn.disconnect();
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public void run() {
        RandomAccessFile out = null;
        try {
            // For example, a block from 1000 to 2000 with 300 bytes done asks for bytes=1300-1999.
            // The block's end is exclusive, while the end of an HTTP range is inclusive.
            long from = block.getStart() + block.getDownloadedSize();
            conn = (HttpURLConnection) new URL(block.getUrl()).openConnection();
            HttpHelper.setupConnection(conn, block.getUrl());
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (block.getEnd() - 1));
            int code = conn.getResponseCode();
            // A 200 means the server ignored Range and is sending from byte 0. That is only usable
            // when this block itself starts at 0, so progress resets and writing restarts at
            // offset 0. Any other status, including a 200 for a later block, is reported as error
            // 1.
            if (code == 200 && block.getStart() == 0) {
                // 服务器不支持续传时整个文件重新下载
                block.setDownloadedSize(0);
                from = 0;
            } else if (code != 206) {
                if (!cancelled) {
                    listener.onError(this, block, 1);
                }
                return;
            }

            out = new RandomAccessFile(block.getFile().getFile(), "rw");
            out.seek(from);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int count;
            // The loop stops on cancellation, when the block is full, or at the end of the stream.
            // The block-full check keeps a full 200 body from being written past this block's end.
            while (!cancelled && !block.isComplete() && (count = in.read(buffer)) != -1) {
                // Trims the last chunk to the bytes left in the block. For example, with 100 bytes
                // left and 8192 read, only 100 are written and counted.
                count = (int) Math.min(count, block.getEnd() - block.getStart() - block.getDownloadedSize());
                out.write(buffer, 0, count);
                block.setDownloadedSize(block.getDownloadedSize() + count);
                listener.onProgress(this, block, count);
            }
            in.close();

            // A cancelled load returns without any callback; the file and connection are still
            // closed in finally.
            if (cancelled) {
                return;
            }
            if (block.isComplete()) {
                listener.onComplete(this, block);
            } else {
                listener.onError(this, block, 2);
            }
        } catch (IOException e) {
            if (!cancelled) {
                e.printStackTrace();
                listener.onError(this, block, 2);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Disconnects on every exit path, including the early return for a bad status code.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    interface BlockLoaderListener {

        void onProgress(BlockLoader loader, DownloadBlock block, int byteCount);

        void onComplete(BlockLoader loader, DownloadBlock block);

        void onError(BlockLoader loader, DownloadBlock block, int error);
    }
}
