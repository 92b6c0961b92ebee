package com.pelmezo.kphone.model;

import com.pelmezo.kphone.protocol.ByteParser;

/**
 * Flat record of fixed fields read from a 200-byte buffer, or an all-empty member when the buffer
 * has any other length.
 */
public class Member implements Entity {
	private int id;
	private int sequence;
	private String name;
	private String nickname;
	private String email;
	private String phone;

	/**
	 * Takes phone before nickname, unlike the field order, so check the order at call sites.
	 */
	public Member(int id, int sequence, String name, String phone, String nickname,
			String email) {
		this.id = id;
		this.sequence = sequence;
		this.name = name;
		this.nickname = nickname;
		this.email = email;
		this.phone = phone;
	}

	/**
	 * Initialize object model with raw data.
	 * 
	 * @param buff
	 *            raw data bytes.
	 */
	public Member(byte[] buff) {
		// Layout: id 0-3, sequence 4-7, name 8-135, nickname 136-167, phone 168-183, email 184-199
		// (4+4+128+32+16+16 = 200).
		if (buff != null && buff.length == 200) {
			id = ByteParser.readInt(buff);
			sequence = ByteParser.readIntAt(buff, 4);
			name = ByteParser.readString(buff, 8, 128, "gbk");
			nickname = ByteParser.readString(buff, 136, 32, "gbk");
			phone = ByteParser.readString(buff, 168, 16, "gbk");
			email = ByteParser.readString(buff, 184, 16, "gbk");
		}
		else {
			// Any other length, or null, gives id 0 and empty strings, never null fields.
			id = 0;
			sequence = 0;
			name = "";
			nickname = "";
			phone = "";
			email = "";
		}
	}
	
	public int getId() {
		return id;
	}

	public int getSequence() {
		return sequence;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

}
