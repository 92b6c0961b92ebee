package com.pelmezo.kphone.model;

import com.pelmezo.kphone.protocol.ByteParser;

/**
 * Model class for a virtual super category node.
 *
 */
public class Category {
	/**
	 * ID for such category.
	 */
	private int id;
	
	/**
	 * Label text for this category.
	 */
	private String label;
	
	public Category(int id, String label) {
		this.id = id;
		this.label = label;
	}
	
	public Category(byte[] data) {
		// Exactly 32 bytes: id 0-3 and label 4-31; other lengths give id 0 and an empty label.
		if (data != null && data.length == 32) {
			id = ByteParser.readInt(data);
			label = ByteParser.readString(data, 4, 28, "gbk");
		}
		else {
			id = 0;
			label = "";
		}
	}
	
	public int getId() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}
}
