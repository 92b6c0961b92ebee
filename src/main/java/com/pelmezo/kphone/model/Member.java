package com.pelmezo.kphone.model;

import com.pelmezo.kphone.protocol.ByteParser;

/**
 * An album: flat record of fixed fields read from a 200-byte buffer, or an all-empty member when
 * the buffer has any other length. The id is the album's artist's id.
 */
public class Member implements Entity {
	private int id;
	private int albumId;
	private String name;
	private String serialNo;
	private String artistInitials;
	private String artistName;

	/**
	 * Takes the artist name before the serial number, unlike the field order, so check the order at
	 * call sites.
	 */
	public Member(int id, int albumId, String name, String artistName, String serialNo,
			String artistInitials) {
		this.id = id;
		this.albumId = albumId;
		this.name = name;
		this.serialNo = serialNo;
		this.artistInitials = artistInitials;
		this.artistName = artistName;
	}

	/**
	 * Initialize object model with raw data.
	 * 
	 * @param buff
	 *            raw data bytes.
	 */
	public Member(byte[] buff) {
		// Layout: id 0-3, album id 4-7, name 8-135, serial number 136-167, artist name 168-183,
		// artist initials 184-199 (4+4+128+32+16+16 = 200).
		if (buff != null && buff.length == 200) {
			id = ByteParser.readInt(buff);
			albumId = ByteParser.readIntAt(buff, 4);
			name = ByteParser.readString(buff, 8, 128, "gbk");
			serialNo = ByteParser.readString(buff, 136, 32, "gbk");
			artistName = ByteParser.readString(buff, 168, 16, "gbk");
			artistInitials = ByteParser.readString(buff, 184, 16, "gbk");
		}
		else {
			// Any other length, or null, gives id 0 and empty strings, never null fields.
			id = 0;
			albumId = 0;
			name = "";
			serialNo = "";
			artistName = "";
			artistInitials = "";
		}
	}
	
	public int getId() {
		return id;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getName() {
		return name;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getArtistInitials() {
		return artistInitials;
	}

}
