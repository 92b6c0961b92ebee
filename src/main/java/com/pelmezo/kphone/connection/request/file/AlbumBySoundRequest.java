/*
 * Requests a page of album members that match a sound sequence and adds each 200-byte record to an
 * AlbumAdapter as a Member. The reply has a header, and when records follow, one extra int comes
 * before them; it is kept as letterMask for callers to read after the request has run.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.AlbumAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Member;

import java.io.IOException;

public class AlbumBySoundRequest extends BaseRequest {

	private String soundSequence;
	private int numberOfMedia;
	private int beginIndex;

	/**
	 * Stays -1 until a reply with at least one record arrives; a later reply with no records keeps
	 * the previous value.
	 */
	private int letterMask = -1;
	private AlbumAdapter album;

	public AlbumBySoundRequest(AlbumAdapter album, int beginIndex,
			int numberOfMedia) {
		this.album = album;
		this.beginIndex = beginIndex;
		this.numberOfMedia = numberOfMedia;
		this.soundSequence = "";
	}

	public String getSoundSequence() {
		return soundSequence;
	}

	public void setMediaBegin(int beginIndex) {
		this.beginIndex = beginIndex;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		// Unlike ActorsRequest and SearchSongsRequest, the position is set even when no records
		// follow.
		album.setPosition(status);
		if (recordCount != 0) {
			// Before the 200-byte records, the body carries one more int, the mask of the letters
			// that may follow.
			letterMask = input.readLittleEndianInt();
			byte[] buffer = new byte[200];
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				album.addLater(new Member(buffer));
			}
		}
	}

	public void setSoundSequence(String soundSequence) {
		this.soundSequence = soundSequence;
	}

	@Override
	public String getCommand() {
		// An empty sequence is sent as the literal NULL. Example: begin 0 and count 30 with no
		// sequence give Sound_Sequence:NULL Media_Begin:0 Media_Num:30.
		return String
				.format("New3DGet_AlbumBySoundSequence_Android Sound_Sequence:%s Media_Begin:%d Media_Num:%d\r\n\r\n",
						"".equals(soundSequence) ? "NULL" : soundSequence,
						beginIndex, numberOfMedia);
	}

	public void setMediaNum(int numberOfMedia) {
		this.numberOfMedia = numberOfMedia;
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	public int getLetterMask() {
		return letterMask;
	}

	public AlbumAdapter getAlbum() {
		return album;
	}

}
