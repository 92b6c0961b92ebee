/*
 * Holds one shared thread pool for multi-part downloads: startDownload builds a FileDownloader,
 * which measures and splits the file, then submits its parts to the pool.
 */
package com.pelmezo.kphone.connection;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    private static DownloadManager instance;

    private ThreadPoolExecutor executor;

    private DownloadManager(Context context) {
        // Ten to twenty threads with a queue of twenty; when both are full, CallerRunsPolicy runs
        // the part on the calling thread, so startDownload can block.
        executor = new ThreadPoolExecutor(10, 20, 3000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(20),
                new ThreadPoolExecutor.CallerRunsPolicy());// 3s
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new DownloadManager(context);
        return instance;
    }

    public FileDownloader startDownload(DownloadRequest request) {
        FileDownloader downloader = null;
        try {
            downloader = new FileDownloader(request);
            downloader.start(executor);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return downloader;
    }

}
