/*
 * Searches records by a word and adds each 220-byte record of the headerless reply to a
 * MediaAdapter as a Song, using add rather than the addLater used by the paged requests.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Song;

import java.io.IOException;

public class SearchRecordRequest extends BaseRequest {

	private String searchWord;
	private MediaAdapter records;

	public SearchRecordRequest(MediaAdapter records, String searchWord) {
		this.records = records;
		this.searchWord = searchWord;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		if (recordCount != 0) {
			byte[] buffer = new byte[220];
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				records.add(new Song(buffer, context));
			}
		}
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	@Override
	public String getCommand() {
		// SearchType is always 0. Example: the word abc gives SearchRecordForJava SearchType:0
		// SearchWord:abc followed by a blank line.
		return String.format("SearchRecordForJava SearchType:%d SearchWord:%s\r\n\r\n",
				0, searchWord);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}
}
