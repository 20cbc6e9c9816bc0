/*
 * Serves a fixed random payload from a loopback HttpServer and downloads it twice with
 * FileDownloader, recording the start offset of every Range request. In the first run each ranged
 * response sends half of its block, pauses and closes, so the download must fail. The second run
 * serves full ranges and must succeed with a file equal to the payload. Resuming depends on the
 * progress stored by the first run, so the two runs must happen in this order and must share the
 * pauses that give progress ticks time to save.
 */
package com.qualedex.component.download;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * FileDownloader → DownloadTask against a loopback server that honours Range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {

    /**
     * 3 MB plus 1001 bytes is 3146729 bytes, which does not split evenly into three blocks.
     */
    private final byte[] data = new byte[3 * 1024 * 1024 + 1001];
    /**
     * Synchronized because the cached thread pool may handle the block requests on several threads
     * at once.
     */
    private final List<Long> rangeStarts = Collections.synchronizedList(new ArrayList<Long>());
    /**
     * volatile because the test thread changes it while server threads read it.
     */
    private volatile boolean dropHalfway = true;
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // A fixed seed gives the same payload on every run.
        new Random(7).nextBytes(data);
        // Port 0 asks the system for any free port, and the port actually bound is read back when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/files/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Tells the client that the server accepts byte-range requests.
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            int from = 0;
            int to = data.length - 1;
            if (range == null) {
                exchange.sendResponseHeaders(200, data.length);
            } else {
                // Expects a closed range of the form bytes=from-to. For example, bytes=0-1048908
                // gives from 0 and to 1048908.
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                to = Integer.parseInt(bounds[1]);
                rangeStarts.add((long) from);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                // 206 with the exact range length, for example 1048909 bytes for the first block.
                exchange.sendResponseHeaders(206, to - from + 1);
            }
            OutputStream out = exchange.getResponseBody();
            // For a non-ranged response this equals data.length.
            int length = to - from + 1;
            if (range != null && dropHalfway) {
                // Half the block, a pause long enough for a progress tick to store it, then the
                // connection drops.
                out.write(data, from, length / 2);
                out.flush();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
                // Closing before the declared length has been sent ends the response short of its
                // Content-Length.
                exchange.close();
                return;
            }
            out.write(data, from, length);
            out.close();
        });
        server.start();
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/files/app.apk";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsInBlocksAndResumesAfterDroppedConnection() throws Exception {
        // 3146729 / 3 = 1048909, so the expected range starts are 0, 1048909 and 2097818.
        long block = data.length / 3;

        Result first = download();
        assertEquals("failure", first.outcome);
        assertEquals(3, first.errorCode); // loader error 2: the transfer broke off
        // Sorted because the block requests arrive in no fixed order.
        Collections.sort(rangeStarts);
        assertEquals(Arrays.asList(0L, block, 2 * block), rangeStarts);

        rangeStarts.clear();
        dropHalfway = false;
        Result second = download();
        assertEquals("success", second.outcome);
        Collections.sort(rangeStarts);
        assertEquals(3, rangeStarts.size());
        // Each block continues from where the stored progress left it, not from its start.
        for (int i = 0; i < 3; i++) {
            // Being strictly above the block start shows that stored progress was used, and being
            // strictly below the next start shows that the block had not finished.
            assertTrue(rangeStarts.get(i) > i * block && rangeStarts.get(i) < (i + 1) * block);
        }
        assertTrue(second.path.endsWith("app.apk"));
        // A byte-for-byte match with the payload shows that the resumed pieces were written at the
        // right offsets.
        assertArrayEquals(data, Files.readAllBytes(new File(second.path).toPath()));
    }

    private Result download() throws InterruptedException {
        final Result result = new Result();
        // The listener runs on the downloader's threads, and the latch makes the test thread wait
        // up to 30 seconds for success or failure.
        final CountDownLatch done = new CountDownLatch(1);
        // A new FileDownloader is created for each run, so only persisted progress carries over
        // from the failed run.
        Downloader downloader = new FileDownloader(RuntimeEnvironment.getApplication());
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(String url, long total, long loaded, int speed) {
            }

            @Override
            public void onSuccess(String url, String path) {
                result.outcome = "success";
                result.path = path;
                done.countDown();
            }

            @Override
            public void onCancel(String url) {
            }

            @Override
            public void onFailure(String url, int errorCode, int status) {
                result.outcome = "failure";
                result.errorCode = errorCode;
                done.countDown();
            }
        });
        downloader.download(url);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Lets the failed task's last progress tick finish before the next run reads the store.
        Thread.sleep(300);
        return result;
    }

    private static class Result {
        volatile String outcome;
        volatile String path;
        /**
         * Written on the listener's thread and read by the test thread after await.
         */
        volatile int errorCode;
    }
}
