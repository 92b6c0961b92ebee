/*
 * Fetches the songs of one album by its id and adds each 92-byte record of the reply to a
 * MediaAdapter as a Song.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Song;

import java.io.IOException;

public class SongsWithAlbumRequest extends BaseRequest {

	private int albumId;
	private MediaAdapter album;

	public SongsWithAlbumRequest(int albumId, MediaAdapter album) {
		this.albumId = albumId;
		this.album = album;
	}

	public MediaAdapter getAlbum() {
		return album;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		if (recordCount != 0) {
			byte[] buffer = new byte[92];
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				album.addLater(new Song(buffer, context));
			}
			// With no header, RequestTask never sets status, so the position handed to the adapter
			// is the task's initial 0.
			album.setPosition(status);
		}
	}

	@Override
	public String getCommand() {
		return String.format("New3D_Get_SongsWithAlbum AlbumID:%d\r\n\r\n",
				this.albumId);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	public int getAlbumId() {
		return albumId;
	}

}
