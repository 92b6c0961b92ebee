/*
 * Serves two yes-or-no queries, chosen by mode in the factory methods: whether the room shows
 * effects, or Get_DiscoShouldPassWord for a given STB_IP value. In both cases the answer is
 * whether the count of the headerless reply is positive.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;

public class RoomEffectsRequest extends BaseRequest {

	static final int REQUEST_FOR_EFFECTS = 0;
	static final int REQUEST_FOR_PASSWORD = 1;

	public static RoomEffectsRequest forEffects() {
		RoomEffectsRequest request = new RoomEffectsRequest();
		request.mode = REQUEST_FOR_EFFECTS;
		return request;
	}

	public static RoomEffectsRequest forPassword(String stbIp) {
		RoomEffectsRequest request = new RoomEffectsRequest();
		request.mode = REQUEST_FOR_PASSWORD;
		request.stbIp = stbIp;
		return request;
	}

	private boolean shown = false;
	private String stbIp;
	private int mode;

	private RoomEffectsRequest() {
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) {
		// No body bytes are read; a count of 0 or less gives false.
		shown = recordCount > 0;
	}

	@Override
	public String getCommand() {
		// The constructor is private and only the two factories set mode, so one of the two cases
		// always matches.
		String command = "";
		switch (mode) {
		case REQUEST_FOR_EFFECTS:
			command = "GetRoomNeedShowEffects\r\n\r\n";
			break;
		case REQUEST_FOR_PASSWORD:
			command = String.format("Get_DiscoShouldPassWord STB_IP:%s\r\n\r\n",
					stbIp);
			break;
		}

		return command;
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	public boolean isShown() {
		return shown;
	}

}
