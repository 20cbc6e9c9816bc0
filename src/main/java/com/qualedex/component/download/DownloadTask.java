/*
 * Downloads one file: a TaskRunner on the shared executor parses the URL, then loads saved blocks
 * from DownloadStorage or asks the server for size and name and splits the file into byte ranges,
 * and submits a BlockLoader for each unfinished block. The runner thread then polls every 900 ms,
 * summing block progress and saving file and block records, until the total reaches the file size.
 * Loaders report bytes through loaderListener into bytesThisTick, which the monitor drains as
 * speed. Status 2, 4 and 1 is saved before listeners hear of it, and each failure in run and each
 * loader error ends in finish, which cancels the runner and its loaders.
 */
package com.qualedex.component.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载任务
 */
class DownloadTask {
    /**
     * Log tag handed to HttpHelper.printHeaders when the server is first probed.
     */
    private final String tag = "DownloadTask";

    private final Context context;
    private final ExecutorService executor;
    private DownloadFile file;
    private TaskListener listener;
    private TaskRunner runner;

    //文件块及其加载器
    private List<DownloadBlock> blocks = new ArrayList<DownloadBlock>();
    private List<BlockLoader> loaders = new ArrayList<BlockLoader>();
    private DownloadStorage storage = DownloadStorage.getInstance();

    /**
     * Loader threads add to this while the runner thread reads and resets it, hence the atomic
     * counter.
     */
    private final AtomicInteger bytesThisTick = new AtomicInteger();    //一次记次使用的字节数

    public DownloadTask(Context context, ExecutorService executor,
                        DownloadFile file, TaskListener listener) {
        this.context = context;
        this.executor = executor;
        this.file = file;
        this.listener = listener;
    }

    /**
     * Returns true when a runner is already active or a new one was submitted, and false only when
     * the executor is null or shut down. The runner is passed as both task and result, and its
     * Future is kept so cancelAll can interrupt it.
     */
    public synchronized boolean start() {
        boolean success = true;
        if (isRunning()) {
            return success;
        }

        if (executor != null && !executor.isShutdown()) {
            runner = new TaskRunner();
            Future<TaskRunner> future = executor.submit(runner, runner);
            runner.setFuture(future);
        } else {
            success = false;
        }
        return success;
    }


    /**
     * 判断任务是否已开始
     *
     * @return 是否已启动
     */
    public synchronized boolean isRunning() {
        // A runner counts as running until cancelAll sets stopped; completion also calls
        // cancelAll, so a later start builds a fresh runner and resumes from saved blocks.
        return runner != null && !runner.stopped;
    }


    /**
     * Called on every status change: 2 downloading, 4 error, 1 done.
     */
    private void notifyStatusChanged() {
        if (listener != null) {
            listener.onStatusChanged(file);
        }
    }

    /**
     * Error codes come from callers: 0 bad URL, 1 no blocks could be made, 2 executor shut down, 3
     * or 99 from loader errors. With checkCloseTaskRunner the runner and all loaders are stopped
     * first.
     */
    private void finish(int taskErrorCode, boolean checkCloseTaskRunner) {
        if (checkCloseTaskRunner) {
            synchronized (runner) {
                if (runner != null) {
                    runner.cancelAll();
                }
            }
        }

        int oldStatus = file.getStatus();
        file.setStatus(4);

        //状态有变化时，重新保存并通知
        if (oldStatus != 4) {
            storage.saveFile(context, file);
            //通知状态改变
            notifyStatusChanged();
        }

        // onError fires on every call, even when the status was already 4.
        if (listener != null) {
            listener.onError(file, taskErrorCode);
        }
    }


    class TaskRunner implements Runnable {
        private Future<TaskRunner> future;
        /**
         * Written by whichever thread calls cancelAll and read by the monitor loop and isRunning,
         * hence volatile.
         */
        private volatile boolean stopped = false;

        public void setFuture(Future<TaskRunner> future) {
            this.future = future;
        }

        /**
         * Returns at once after the first call. Loaders are cancelled under the loaders lock, the
         * same lock run holds while adding them, so none is added after the list is cleared;
         * cancel(true) then interrupts the runner thread, which may be the calling thread itself.
         */
        private void cancelAll() {
            if (stopped)
                return;

            stopped = true;

            //终止所有BlockLoader
            synchronized (loaders) {
                for (BlockLoader loader : loaders) {
                    if (loader != null) {
                        loader.cancel();
                    }
                }

                loaders.clear();
            }

            //终止当前任务线程
            if (future != null && !future.isCancelled()) {
                future.cancel(true);
            }
        }

        @Override
        public void run() {

            //初始下载状态
            if (file.getStatus() != 2) {
                file.setStatus(2);
                storage.saveFile(context, file);
                //通知状态改变
                notifyStatusChanged();
            }

            //0.解析下载地址
            String urlString = file.getUrl();
            URL url = null;

            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                //网址无效
                finish(0, true);
                return;
            }

            //1.初始化任务
            synchronized (blocks) {
                if (blocks.isEmpty()) {
                    storage.loadBlocks(context, blocks, file);
                    if (blocks.size() <= 0) {
                        //任务没创建，开始创建
                        try {
                            //从网上获取文件信息
                            createBlocks(file, url);
                        } catch (CreateBlockException e) {
                            e.printStackTrace();
                        } finally {
                            if (blocks.size() <= 0) {
                                finish(1, true);
                                return;
                            }
                        }
                    }
                }
            }
            //2.创建文件块加载器
            synchronized (loaders) {
                for (DownloadBlock block : blocks) {
                    if (executor.isShutdown()) {
                        //核实是否线程池已关闭
                        finish(2, true);
                        break;
                    }

                    //启动一个线程处理
                    if (!block.isComplete()) {
                        BlockLoader loader = new BlockLoader(loaderListener, block);
                        Future<BlockLoader> future = executor.submit(loader, loader);
                        loader.setFuture(future);
                        loaders.add(loader);
                    }
                }
            }

            //3.监视记次
            monitorProgress();//进程监控
        }


        /**
         * 根据DownloadFile对象获取信息
         * 并同时更新File
         *
         * @param file File对象
         * @param url  连接对象
         */
        private void createBlocks(DownloadFile file, URL url) throws CreateBlockException {
            if (url == null) {
                throw new CreateBlockException();
            }

            HttpURLConnection conn = null;
            try {
                blocks.clear();
                conn = (HttpURLConnection) url.openConnection();
                HttpHelper.setupConnection(conn, file.getUrl());
                HttpHelper.printHeaders(tag, conn);
                conn.connect();

                //当文件无法读取的时候
                if (conn.getResponseCode() != 200) {
                    throw new CreateBlockException();
                }

                //获文件得总大小
                file.setFileSize(conn.getContentLength());
                if (file.getFileSize() <= 0) {
                    throw new RuntimeException("Unknown file size ");
                }

                int threadCount = getThreadCount(conn, file);

                long itemSize = file.getFileSize() / threadCount;

                //获取并设置文件名
                String filename = getFileName(conn, file.getUrl());
                file.setFileName(filename);
                storage.saveFile(context, file); //保存文件信息

                File outFile = file.getFile();
                if (outFile != null && !outFile.exists()) {
                    outFile.createNewFile();
                }

                int lastThread = threadCount - 1;
                final String fileUrl = file.getUrl();
                for (int i = 0; i < threadCount; i++) {
                    long startLoc = i * itemSize;
                    long endLoc;

                    if (i == lastThread) {
                        endLoc = file.getFileSize();
                    } else {
                        endLoc = (i + 1) * itemSize;
                    }

                    blocks.add(new DownloadBlock(file, fileUrl, startLoc, endLoc, 0));
                }

                if (!blocks.isEmpty()) {
                    //入库
                    storage.saveBlocks(context, blocks, file.getUrl());
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing on IO failure leaves the list empty, which the caller's finally turns
                // into error 1.
                blocks.clear();
                throw new CreateBlockException();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * An interrupt during sleep is only printed; the loop goes on and leaves through the
         * stopped check. Speed is bytes per roughly 900 ms tick, not per second: loaders reporting
         * 450,000 bytes in one tick give speed 450,000.
         */
        private void monitorProgress() {
            while (true) {
                if (stopped)
                    return;

                try {
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                int speed = bytesThisTick.getAndSet(0);

                //计算已经下载的总字节
                long totalBytesDownloaded = 0;
                for (DownloadBlock block : blocks) {
                    totalBytesDownloaded += block.getDownloadedSize();
                }

                file.setDownloadedSize(totalBytesDownloaded);

                // File and block records are saved every tick so a restarted task resumes from the
                // last saved offsets.
                storage.saveFile(context, file); //入库
                storage.updateBlocks(context, blocks); //同时记录BLOCK信息

                if (listener != null) {
                    listener.onProgress(file, totalBytesDownloaded, speed);
                }

                if (totalBytesDownloaded >= file.getFileSize()) {
                    break;
                }
            }

            // On completion the saved blocks are removed, status 1 is saved and announced,
            // onComplete fires, and cancelAll stops the runner.
            storage.removeBlocks(context, file.getUrl());

            file.setStatus(1);
            storage.saveFile(context, file);
            //通知状态改变
            notifyStatusChanged();

            if (listener != null) {
                listener.onComplete(file);
            }

            //结束下载线程
            cancelAll();
        }
    }


    /**
     * 线程加载监听器
     */
    private BlockLoader.BlockLoaderListener loaderListener = new BlockLoader.BlockLoaderListener() {

        @Override
        public void onProgress(BlockLoader loader, DownloadBlock block, int byteCount) {

            bytesThisTick.addAndGet(byteCount);
        }

        @Override
        public void onComplete(BlockLoader loader, DownloadBlock block) {

        }

        // Loader error 2 maps to task error 3 and any other code to 99; one failing block stops
        // the whole task.
        @Override
        public void onError(BlockLoader loader, DownloadBlock block, int error) {
            int taskErrorCode = 99;
            switch (error) {
                case 2:
                    taskErrorCode = 3;
                    break;
            }

            finish(taskErrorCode, true);
        }
    };

    /**
     * 获取下载线程数
     *
     * @param conn 连接
     * @param file DownloadFile对象
     * @return 线程数
     */
    private int getThreadCount(HttpURLConnection conn, DownloadFile file) {
        boolean isSupportRange = HttpHelper.isSupportRange(conn);

        int threadCount;
        if (isSupportRange && file.getFileSize() >= 3145728L) {
            threadCount = 3;
        } else {
            threadCount = 1;
        }

        return threadCount;
    }

    /**
     * 获取文件名
     *
     * @param conn 连接
     * @param url  url
     * @return 文件名
     */
    private String getFileName(HttpURLConnection conn, String url) {
        //如果未取得文件名，尝试从网址中取得：
        String filename = null;

        //尝试从Header取得
        int index = 0;
        String headerValue;

        while ((headerValue = conn.getHeaderField(index)) != null) {
            String key = conn.getHeaderFieldKey(index);
            if (key != null && "content-disposition".equals(key.toLowerCase(Locale.getDefault()))) {
                Pattern p = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
                Matcher m = p.matcher(headerValue);
                if (m.find()) {
                    filename = lastPathSegment(m.group(1));
                    if (filename != null) {
                        return filename;
                    }
                }
            }
            index++;
        }

        //尝试从URL的最后里取得
        if (filename == null && url != null) {
            filename = lastPathSegment(url.substring(url.lastIndexOf('/') + 1));
        }

        //如果没取到，则生成随机文件名字
        if (filename == null || "".equals(filename.trim())) {
            filename = UUID.randomUUID() + ".tmp";
        }

        return filename;
    }

    /**
     * 去掉文件名中的目录部分
     *
     * @param name 原始文件名
     * @return 文件名，无效时返回null
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(cut + 1);
        String trimmed = base.trim();
        if (trimmed.isEmpty() || ".".equals(trimmed) || "..".equals(trimmed)) {
            return null;
        }
        return base;
    }

    /**
     * 监听器
     */
    public interface TaskListener {

        /**
         * 下载成功
         *
         * @param file 文件信息
         */
        void onComplete(DownloadFile file);

        /**
         * 下载失败回调
         *
         * @param file      下载文件
         * @param errorCode 错误代码
         */
        void onError(DownloadFile file, int errorCode);

        /**
         * 进度记次
         *
         * @param file       文件信息
         * @param totalBytes 已下载字字节
         * @param speed      当前下载速度
         */
        void onProgress(DownloadFile file, long totalBytes, int speed);

        /**
         * 状态改变
         *
         * @param file 文件信息
         */
        void onStatusChanged(DownloadFile file);

    }

    /**
     * A non-static inner class with a fixed toString; it carries no cause or message.
     */
    class CreateBlockException extends Exception {

        @Override
        public String toString() {
            return "CreateBlockException";
        }
    }
}
