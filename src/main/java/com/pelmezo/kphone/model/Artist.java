package com.pelmezo.kphone.model;

import android.content.Context;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.protocol.ByteParser;

/**
 * Model class for an artist (or singer).
 *
 */
public class Artist implements Entity {
	/**
	 * Artist ID.
	 */
	private int id;
	
	/**
	 * Artist's name.
	 */
	private String name;
	
	/**
	 * Artist type; values 1 to 7 select an entry of R.array.artist_type.
	 */
	private int type;
	
	/**
	 * The name of the artist's image.
	 */
	private String imageName;
	
	/**
	 * Artist type name which is the string representation of artist type.
	 */
	private String typeName;
	
	/**
	 * Constructs an empty Artist object.
	 */
	public Artist() {
		// Both nulls select the byte[] constructor, which takes the empty-buffer branch.
		this(null, null);
	}
	
	/**
	 * Constructs an artist with all attributes specified.
	 * 
	 * @param id     The artist ID.
	 * @param name   The name.
	 * @param type   The type.
	 * @param imageName The image name.
	 */
	public Artist(Context context, int id, String name, int type, String imageName) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.imageName = imageName;
		
		// The context must be non-null here; the byte[] constructor checks for null, this one does
		// not.
		String[] arr = context.getResources().getStringArray(R.array.artist_type);
		// The type is used as the array index as is, so entry 0 is never selected.
		if (this.type >= 1 && this.type <= 7) {
			typeName = arr[this.type];
		}
		else {
			typeName = "";
		}
	}

	/**
	 * Initialize object model with raw data.
	 * 
	 * @param buff
	 *            raw data bytes.
	 * @param context
	 * 			  Android Context object.
	 */
	public Artist(byte[] buff, Context context) {
		// At least 144 bytes: id 0-3, type 4-7, name 8-35, image name 36-143; bytes past 143 are
		// ignored.
		if (buff != null && buff.length >= 144) {
			id = ByteParser.readInt(buff);
			type = ByteParser.readIntAt(buff, 4);
			name = ByteParser.readString(buff, 8, 28, "gbk");
			imageName = ByteParser.readString(buff, 36, 108, "gbk");

			// Without a context the type stays readable through getType(), only its name is empty.
			if (context == null) {
				typeName = "";
			}
			else {
				String[] arr = context.getResources().getStringArray(R.array.artist_type);
				if (type >= 1 && type <= 7) {
					typeName = arr[type];
				}
				else {
					typeName = "";
				}
			}
		}
		else {
			// A null or short buffer yields id 0, type 0 and empty name and image name.
			id = 0;
			type = 0;
			imageName = "";
			name = "";
			imageName = "";
		}
	}
	
	public int getId() {
		return id;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public String getImageName() {
		return imageName;
	}
}
