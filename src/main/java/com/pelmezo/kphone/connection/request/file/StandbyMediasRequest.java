/*
 * Requests the standby media list for an STB_IP value and passes each 76-byte record, parsed as a
 * Song, to NowPlayingManager.cacheMedia.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Song;

import java.io.IOException;

public class StandbyMediasRequest extends BaseRequest {

	private NowPlayingManager manager;
	private String stbIp;

	public StandbyMediasRequest(NowPlayingManager manager, String stbIp) {
		this.manager = manager;
		this.stbIp = stbIp;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		// The reply has no header, so recordCount is the first int of the reply; a count of 0
		// caches nothing, and this request clears nothing beforehand.
		if (recordCount != 0) {
			byte[] buffer = new byte[76];
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				manager.cacheMedia(new Song(buffer, context));
			}
		}
	}

	@Override
	public String getCommand() {
		return String.format("GetStandby_Medias STB_IP:%s\r\n\r\n", stbIp);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

}
