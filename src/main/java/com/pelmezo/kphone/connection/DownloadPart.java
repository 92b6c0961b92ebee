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

    int rangeEnd;

    int position;

    int downloaded;

    int fileSize;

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

        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            byte[] buf = new byte[2048];
            URLConnection con = url.openConnection();
            con.setAllowUserInteraction(true);
            con.addRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            raf.seek(rangeStart);
            BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
            int read;
            while(position < rangeEnd && (read = bis.read(buf, 0, 2048)) != -1 ) {
                raf.write(buf, 0, read);
                position += read;
                if(position > rangeEnd) {
                    downloaded = downloaded + (read - (position - rangeEnd) + 1);
                } else {
                    downloaded += read;
                }
            }
            raf.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
