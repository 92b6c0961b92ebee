/*
 * Prepares a parallel download. It asks the server for the file length, recreates an empty output
 * file and divides the length into one DownloadPart per requested thread. start hands the parts to
 * an executor, after which getProgress and isFailed poll the parts' counters and flags.
 */
package com.pelmezo.kphone.connection;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ThreadPoolExecutor;

public class FileDownloader {

    DownloadRequest task;

    int totalLength;

    DownloadPart[] parts;

    public FileDownloader(DownloadRequest task) throws IOException {
        this.task = task;
        prepare();
    }

    private void prepare() throws IOException {

        URL url = new URL(task.url);
        URLConnection urlConn = url.openConnection();
        // Only the connect wait is bounded, at one second; the stream is closed right after the
        // length is read.
        urlConn.setConnectTimeout(1000);
        int rawLength = urlConn.getContentLength();
        // With no length given (or an empty file) the parts cannot be laid out.
        if (rawLength <= 0) {
            throw new IOException("no content length for " + task.url);
        }
        urlConn.getInputStream().close();
        File outputFile = new File(task.path);
        outputFile.delete();
        outputFile.createNewFile();
        // threadCount must be above zero; zero makes the division below throw ArithmeticException.
        int partCount = task.threadCount;
        int partLength = rawLength / partCount;
        int leftOver = rawLength % partCount;
        totalLength = rawLength;
        parts = new DownloadPart[partCount];
        for(int i = 0; i < partCount; ++ i) {
            // The last part also takes the remainder: 10 bytes in 3 parts start at 0, 3 and 6 with
            // lengths 3, 3 and 4.
            parts[i] = new DownloadPart(url, outputFile, totalLength, i * partLength, i == partCount - 1 ? partLength + leftOver : partLength);
        }


    }

    public int getProgress() {
        long resultVal = 0;
        for(DownloadPart part : parts) {
            resultVal += part.getDownloaded();
        }
        // Summed in a long so bytes times 100 cannot overflow an int for files over about 21 MB.
        return (int)(resultVal * 100 / (long)totalLength);
    }

    /**
     * True once any part has stopped on an error, so the file stays incomplete.
     */
    public boolean isFailed() {
        for(DownloadPart part : parts) {
            if (part.failed) {
                return true;
            }
        }
        return false;
    }

    public void start(ThreadPoolExecutor executor) {
        if(parts != null) {
            for(DownloadPart part : parts) {
                executor.submit(part);
            }
        }
    }

}
