/*
 * Lists rooms in one of two formats. The extended form sends GetAllRoomInfo to port 8899 and reads
 * 730-byte records; the plain form sends a fixed query to port 3233 and reads 96-byte records.
 * Each record becomes a Room.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.RoomAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Room;

import java.io.IOException;

public class RoomInfoRequest implements Request {

	private RoomAdapter rooms;
	private boolean extended;

	public RoomInfoRequest(RoomAdapter rooms, boolean extended) {
		this.rooms = rooms;
		this.extended = extended;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {

		if (recordCount != 0) {
			// The record size must match the chosen command; a wrong size would misalign every
			// record after the first.
			byte[] buffer = new byte[extended ? 730 : 96];
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				rooms.add(new Room(buffer));
			}
		}
	}

	@Override
	public String getCommand() {
		// The extended command uses fixed arguments: StaffNo 0, Sign 0, an empty AreaName and
		// RoomStatus 0x20, which is 32.
		return extended ? String.format(
				"GetAllRoomInfo StaffNo:%s Sign:%d AreaName:%s RoomStatus:%d\r\n\r\n",
				"0", 0, "", 0x20) : "GET ROOM WHERE DEPARTMENTID 1 type 0\r\n\r\n";
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	@Override
	public int getPort() {
		return extended ? 8899 : 3233;
	}

}
