/*
 * Sends a fixed lookup command for media types and turns the reply body into Category objects,
 * each built from one 32-byte record and added to the adapter passed in at construction.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.EmptyAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Category;

import java.io.IOException;

public class MediaTypes3DRequest extends BaseRequest {

    private EmptyAdapter sink;

    public MediaTypes3DRequest(EmptyAdapter adapter) {
        sink = adapter;
    }

    public EmptyAdapter getSink() {
        return sink;
    }

    @Override
    public void readBody(int totalCount, int itemCount, LittleEndianInputStream in, Context context)
            throws IOException {
        byte[] buf;
        int i;

        if (itemCount == 0L) {
            return;
        }
        // One buffer is refilled for every record; with itemCount 3 the stream gives up 96 bytes
        // and the adapter receives three adds.
        buf = new byte[32];
        for (i = 0; i < itemCount; i++) {
            in.readFully(buf);
            sink.add(new Category(buf));
        }
    }

    @Override
    public String getCommand() {
        return "LookUp_MediaTypesFor3D CurID:0 CurName:NULL TypeID:1\r\n\r\n";
    }

    @Override
    public boolean hasHeader() {
        return false;
    }
}
