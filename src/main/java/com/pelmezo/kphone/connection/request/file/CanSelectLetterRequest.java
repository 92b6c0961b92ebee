/*
 * Asks which letters can be picked next for the criteria of a SearchSongsRequest. It reads the
 * wrapped request's getters, so any SearchFilter attached to that request applies here as well.
 * The reply has no header: its count int, when nonzero, is followed by one int kept as the result.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;

import java.io.IOException;

public class CanSelectLetterRequest extends BaseRequest {

	public static CanSelectLetterRequest create(SearchSongsRequest request) {
		return new CanSelectLetterRequest(request);
	}

	private SearchSongsRequest request;
	private int result;

	private CanSelectLetterRequest(SearchSongsRequest request) {
		this.request = request;
	}

	public int getResult() {
		return result;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		// A count of 0 sets the result to -1; any other count reads exactly one int, however large
		// the count is.
		if (recordCount == 0) {
			result = -1;
		} else {
			result = input.readLittleEndianInt();
		}
	}

	@Override
	public String getCommand() {
		// The fields are ordered differently from New3DSearchSongs_Android: Length comes first,
		// and nHot carries getTypeId().
		return String
				.format("Lookup_CanSelectLetter_WINPHONE Length:%d Sound_Sequence:%s IsNewSong:%d LanguageID:%d TypeID:%d ActorID:%d HeadStroke_Sequence:%s nHot:%d STB_IP:%s\r\n\r\n",
						request.getMediaLength(), request.getSoundSequence(),
						request.isNewSong() ? 1 : 0,
						request.getLanguageId(), request.getMediaType(),
						request.getActorId(), request.getHeadStroke(),
						request.getTypeId(), "NULL");
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

}
