package com.pelmezo.kphone.protocol;

import java.io.UnsupportedEncodingException;

/**
 * Helper class to parse raw bytes into Java built-in data type.
 * 
 */
public class ByteParser {

	/**
	 * Reads a little-endian Integer number from the start of the byte buffer.
	 * 
	 * @param byteBuf
	 *            The byte buffer that contains an integer number.
	 * @return The integer number.
	 */
	public static int readInt(byte[] byteBuf) {
		return readIntAt(byteBuf, 0);
	}

	/**
	 * Reads a little-endian Integer number from the byte buffer.
	 * 
	 * @param byteBuf
	 *            The byte buffer that contains an integer number.
	 * @param offset
	 *            Position of the first byte.
	 * @return The integer number.
	 */
	public static int readIntAt(byte[] byteBuf, int offset) {
		// Little-endian: bytes 01 02 00 00 give 0x0201 = 513. Masking with 0xFF stops sign
		// extension; offset+3 must be inside the buffer.
		return (0xFF & byteBuf[offset + 3]) << 24 | (0xFF & byteBuf[offset + 2]) << 16
				| (0xFF & byteBuf[offset + 1]) << 8 | (0xFF & byteBuf[offset]);
	}	
	
	/**
	 * Rectify string data. Trim white space and cut off anything behind a NULL
	 * char or replacement char.
	 * 
	 */
	public static String cleanString(String text) {
		int idx = 0;
		
		// trim also strips NULs at both ends, since it removes every char up to a space; text must
		// be non-null.
		text = text.trim();

		// Cuts at the first inner NUL: "AB\0CD" becomes "AB". Spaces before that NUL are kept.
		idx = text.indexOf((char) 0);
		if (idx != -1) {
			text = text.substring(0, idx);
		}

		idx = text.indexOf('\uFFFD');
		if (idx != -1) {
			text = text.substring(0, idx) + "...";
		}

		return text;
	}

	/**
	 * Read a string value from bytes.
	 * 
	 * @return The cleaned string, or an empty string if the charset is not
	 *         supported.
	 */
	public static String readString(byte[] byteBuf, int offset, int length,
			String charsetName) {
		
		String str = "";
		try {
		
			// offset and length must lie within byteBuf, or the String constructor throws
			// IndexOutOfBoundsException, which is not caught.
			str = cleanString(new String(byteBuf, offset, length, charsetName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}
}
