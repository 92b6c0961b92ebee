/*
 * Downloads one byte range of a URL with a Range request and writes it into the shared output file
 * at the matching offset. FileDownloader reads the downloaded count and the failed flag from other
 * threads while run executes on the pool.
 */
package com.pelmezo.kphone.connection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

class DownloadPart implements Runnable {
    File file;

    URL url;

    int rangeStart;

    /**
     * Exclusive end: the part covers rangeStart up to rangeEnd - 1.
     */
    int rangeEnd;

    int position;

    int downloaded;

    int fileSize;

    /**
     * Volatile because isFailed reads it from a thread other than the one running this part.
     */
    volatile boolean failed;

    public DownloadPart(URL url, File file, int fileSize,int rangeStart, int length) {
        this.fileSize = fileSize;
        this.url = url;
        this.file = file;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeStart + length;
        position = rangeStart;
        this.downloaded = 0;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void run() {

        RandomAccessFile raf = null;
        BufferedInputStream bis = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            byte[] buf = new byte[2048];
            URLConnection con = url.openConnection();
            con.setAllowUserInteraction(true);
            // Ranges are inclusive, so the part ends at the byte before the next part.
            con.addRequestProperty("Range", "bytes=" + rangeStart + "-" + (rangeEnd - 1));
            raf.seek(rangeStart);
            bis = new BufferedInputStream(con.getInputStream());
            int read;
            // The loop stops once the range is covered, even if the server keeps sending.
            while(position < rangeEnd && (read = bis.read(buf, 0, 2048)) != -1 ) {
                raf.write(buf, 0, read);
                position += read;
                // Bytes past the range are not counted: with rangeEnd 5000, position 4096 and a
                // 2048-byte read, position becomes 6144 and only 904 bytes are added.
                if(position > rangeEnd) {
                    downloaded = downloaded + (read - (position - rangeEnd));
                } else {
                    downloaded += read;
                }
            }
            // A stream that ends before the part's range does leaves the file incomplete too.
            failed = position < rangeEnd;
            raf.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            try {
                if (raf != null) raf.close();
                if (bis != null) bis.close();
            } catch (Exception closing) {
                closing.printStackTrace();
            }
        }

    }

}
