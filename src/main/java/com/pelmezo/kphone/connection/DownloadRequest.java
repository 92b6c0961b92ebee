package com.pelmezo.kphone.connection;

/**
 * One file to download: where from, where to, and in how many parallel parts.
 */
public class DownloadRequest {
    String url;
    String path;
    int threadCount;

    public DownloadRequest(String url, String path, int threadCount) {
        this.url = url;
        this.path = path;
        this.threadCount = threadCount;
    }
}
