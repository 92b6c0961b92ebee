/*
 * Builds one parameterised song-listing command and reads its reply as fixed 92-byte records, each
 * turned into a Song with the Android context and appended to the adapter. The private constructor
 * sets day count, new-song flag and language to 0, false and 0, and each static factory changes
 * exactly one of them, so a request never combines a language with a day range or the new-song
 * flag. getCommand writes these three fields into the command text; every other field in it is
 * fixed.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Song;

import java.io.IOException;

public class SequenceMediaRequest extends BaseRequest {

    private int dayCount;
    private boolean newSong;
    private int languageId;
    private MediaAdapter channel;

    private SequenceMediaRequest(MediaAdapter channel) {
        this.channel = channel;
        this.dayCount = 0;
        this.newSong = false;
        this.languageId = 0;
    }

    public static SequenceMediaRequest createWithLanguage2(MediaAdapter channel) {
        SequenceMediaRequest request = new SequenceMediaRequest(channel);
        request.languageId = 2;
        return request;
    }

    public static SequenceMediaRequest createWithLanguage3(MediaAdapter channel) {
        SequenceMediaRequest request = new SequenceMediaRequest(channel);
        request.languageId = 3;
        return request;
    }

    public static SequenceMediaRequest createWithLanguage4(MediaAdapter channel) {
        SequenceMediaRequest request = new SequenceMediaRequest(channel);
        request.languageId = 4;
        return request;
    }

    public static SequenceMediaRequest createNewSong(MediaAdapter channel) {
        SequenceMediaRequest request = new SequenceMediaRequest(channel);
        request.newSong = true;
        return request;
    }

    /**
     * createWeek and createMonth differ only in the day count, 7 or 30, which is sent as DayNum.
     */
    public static SequenceMediaRequest createWeek(MediaAdapter channel) {
        SequenceMediaRequest request = new SequenceMediaRequest(channel);
        request.dayCount = 7;
        return request;
    }

    public static SequenceMediaRequest createMonth(MediaAdapter channel) {
        SequenceMediaRequest request = new SequenceMediaRequest(channel);
        request.dayCount = 30;
        return request;
    }

    public MediaAdapter getChannel() {
        return channel;
    }

    @Override
    public void readBody(int totalCount, int itemCount, LittleEndianInputStream in, Context context)
            throws IOException {
        byte[] buf;
        int i;

        if (itemCount == 0) {
            return;
        }
        // Each record is 92 bytes and the same array is refilled per item, so with itemCount 2
        // exactly 184 bytes are consumed and nothing beyond them.
        buf = new byte[92];

        for (i = 0; i < itemCount; i++) {
            in.readFully(buf);
            Song item = new Song(buf, context);
            channel.add(item);
        }
    }

    @Override
    public String getCommand() {
        // For createNewSong the text carries DayNum:0 IsNewSong:1 LanguageID:0; the boolean is
        // written as 1 or 0 because %d cannot format a boolean.
        return String
            .format(
                "NEW3DSequence_Media DayNum:%d IsNewSong:%d Length:0 StrokeNum:0 Media_SS:NULL HeadStroke:NULL LanguageID:%d SongName:NULL Type_ID:0 Page_Count:0 STB_IP:NULL\r\n\r\n",
                dayCount, newSong ? 1 : 0, languageId);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }
}
