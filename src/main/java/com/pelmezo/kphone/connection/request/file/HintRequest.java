/*
 * Fetches text hints for a search word. The headerless reply's count is followed by that many
 * 128-byte GBK strings, which are collected into an array.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.protocol.ByteParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HintRequest extends BaseRequest {

	private String searchWord;
	private String[] hints;

	public HintRequest(String searchWord) {
		this.searchWord = searchWord;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		// A negative count would leave the loop silently empty, so it becomes an IOException,
		// which RequestTask treats as a failed attempt and may retry.
		if (recordCount < 0) {
			throw new IOException("invalid record count: " + recordCount);
		}
		if (recordCount != 0) {
			byte[] buffer = new byte[128];
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				list.add(ByteParser.readString(buffer, 0, 128, "gbk"));
			}

			// With a count of 0 hints is not touched, so an earlier result survives unless
			// clearHints() is called before the object is sent again.
			hints = list.toArray(new String[list.size()]);

		}
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public String[] getHints() {
		return hints;
	}

	@Override
	public String getCommand() {
		// The word is inserted exactly as given, spaces included.
		return String.format("GetHintFromJava SearchWord:%s\r\n\r\n",
				searchWord);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	public void clearHints() {
		hints = null;
	}

}
