package com.pelmezo.kphone.connection;

/**
 * A server file kept in a local copy. key is the server-side path asked about with the info
 * request; remoteInfo is the server's info string, filled in by FileStateChecker.
 */
public class FileEntry {
    private final int type;
    String key;
    private final String remotePath;
    String localPath;
    String remoteInfo;

    /**
     * type is 0 for the actor images and 1 for the album images.
     */
    public FileEntry(int type, String key, String remotePath, String localPath) {
        this.type = type;
        this.key = key;
        this.remotePath = remotePath;
        this.localPath = localPath;
    }

    public int getType() {
        return type;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * The info string of the server's copy, which is stored once the download completes.
     */
    public String getSourcePath() {
        return remoteInfo;
    }
}
