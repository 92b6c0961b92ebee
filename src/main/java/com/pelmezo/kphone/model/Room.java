/*
 * Decodes a karaoke room from one of two fixed-size records, or builds a demo room named from a
 * string resource. A 96-byte record fills id, room number, name and code. A 730-byte record fills
 * every text field plus capacity but leaves id 0. Any other length, or null, gives all-empty
 * fields. Only name and code have getters.
 */
package com.pelmezo.kphone.model;

import android.content.Context;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.protocol.ByteParser;

/**
 * Model class for karaoke room and it also provide a demo room object. 
 *
 */
public class Room {
	private int id;
	private String roomNo;
	private String name;
	private String code;
	private String description;
	private String notice;
	private String owner;
	private String tag;
	private int capacity;
	private String zone;
	private String remark;
	
	/**
	 * Used only by createDemo; every field is blank or zero except name.
	 */
	private Room(Context context) {
		id = 0;
		roomNo = "";
		code = "";
		description = "";
		notice = "";
		owner = "";
		tag = "";
		capacity = 0;
		zone = "";
		remark = "";
		
		name = context.getString(R.string.demo_room);
	}
	
	/**
	 * Initialize object model with raw data.
	 * 
	 * @param buff
	 *            raw data bytes.
	 */
	public Room(byte[] buff) {
		
		if (buff != null && (buff.length == 96
				|| buff.length == 730)) {
			
			if (buff.length == 96) {
				// The 96-byte layout is id 0-3, room number 4-14, name 15-79 and code 80-95
				// (4+11+65+16 = 96).
				id = ByteParser.readInt(buff);
				roomNo = ByteParser.readString(buff, 4, 11, "gbk");
				name = ByteParser.readString(buff, 15, 65, "gbk");
				code = ByteParser.readString(buff, 80, 16, "gbk");
				description = "";
				notice = "";
				owner = "";
				tag = "";
				capacity = 0;
				zone = "";
				remark = "";
			}
			else if (buff.length == 730) {
				id = 0;
				
				// The 730-byte layout is six 64-byte texts from 0 to 383, a capacity int at
				// 384-387, code 644-659, zone 660-665 and remark 666-729; bytes 388-643 are not
				// read.
				roomNo = ByteParser.readString(buff, 0, 64, "gbk");
				name = ByteParser.readString(buff, 64, 64, "gbk");
				description = ByteParser.readString(buff, 128, 64, "gbk");
				notice = ByteParser.readString(buff, 192, 64, "gbk");
				owner = ByteParser.readString(buff, 256, 64, "gbk");
				tag = ByteParser.readString(buff, 320, 64, "gbk");
				capacity = ByteParser.readIntAt(buff, 384);
				code = ByteParser.readString(buff, 644, 16, "gbk");
				zone = ByteParser.readString(buff, 660, 6, "gbk");
				remark = ByteParser.readString(buff, 666, 64, "gbk");
			}
		}
		else {
			id = 0;
			roomNo = "";
			name = "";
			code = "";
			description = "";
			notice = "";
			owner = "";
			tag = "";
			capacity = 0;
			zone = "";
			remark = "";
		}
	}
	
	public static Room createDemo(Context context) {
		return new Room(context);
	}
	
	public String getName() {
		return name;
	}
	
	public String getCode() {
		return code;
	}
}
