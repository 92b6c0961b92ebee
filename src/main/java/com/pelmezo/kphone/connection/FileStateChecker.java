package com.pelmezo.kphone.connection;

import android.content.Context;

import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.SoundInfoRequest;
import com.pelmezo.kphone.manager.ConfigStore;
import com.pelmezo.kphone.manager.KtvApplication;

import java.io.File;

public class FileStateChecker {

    /**
     * Returns 0 when the local file is current, 1 when it is missing, 2 when its stored info
     * differs from the remote one and 3 when its length differs from the remote one.
     */
    public static int checkFileState(Context context, FileEntry fileEntry) {
        SoundInfoRequest request = new SoundInfoRequest(fileEntry.key);
        SocketRequestManager socketRequestManager = SocketRequestManager.getInstance((KtvApplication) context
                .getApplicationContext());
        socketRequestManager.sendBlocking(request, new SlowRetryPolicy());
        long length = request.getCode();
        String lastModifiedStr = request.getInfo();
        int stat = 0;
        fileEntry.remoteInfo = lastModifiedStr;
        File file = new File(fileEntry.localPath);
        if (!file.exists())
            stat = 1;
        else {
            long fileLength = file.length();

            String localLastModifiedStr = ConfigStore.getInstance(context).getValue(fileEntry.localPath);
            if (lastModifiedStr == null || localLastModifiedStr == null
                    || !lastModifiedStr.equals(localLastModifiedStr))
                stat = 2;
            else if (fileLength != length) // check file length too!
                stat = 3;
        }
        return stat;
    }

}
