/*
 * Looks up one song by its id; each 76-byte record of the headerless reply is parsed as a Song.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Song;

import java.io.IOException;

public class LookupMediaByIdRequest extends BaseRequest {

	private Song media;
	private int mediaId;

	public LookupMediaByIdRequest(int mediaId) {
		this.mediaId = mediaId;
	}

	public Song getMedia() {
		return media;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		if (recordCount != 0) {
			byte[] buffer = new byte[76];

			// Every record is read and parsed, but only the last one is kept; with no records
			// media stays null or keeps an earlier value.
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				media = new Song(buffer, context);
			}
		}
	}

	@Override
	public String getCommand() {
		return String.format("Lookup_MediaByID Media_ID:%d\r\n\r\n", mediaId);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

}
