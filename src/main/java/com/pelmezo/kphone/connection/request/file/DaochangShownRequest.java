/*
 * Sends the fixed GetRoomNeedShowDaoChang command and keeps only whether the count int of the
 * headerless reply is positive.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;

public class DaochangShownRequest extends BaseRequest {

	private boolean daochang;

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) {
		// No body bytes are read; a count of 0 or less gives false.
		daochang = recordCount > 0;
	}

	public boolean isDaochang() {
		return daochang;
	}

	@Override
	public String getCommand() {
		return "GetRoomNeedShowDaoChang\r\n\r\n";
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

}
