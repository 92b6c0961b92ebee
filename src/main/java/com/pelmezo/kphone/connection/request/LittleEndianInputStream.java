/*
 * Wraps the socket input stream so that, besides the big-endian reads DataInputStream already
 * gives, a four-byte int with its lowest byte first can be read, which is how every count and
 * status in the server's replies arrives.
 */
package com.pelmezo.kphone.connection.request;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 用来接收server端发送的数据, 支持按小端字节序读取int
 *
 */
public class LittleEndianInputStream extends DataInputStream {

	public LittleEndianInputStream(InputStream in) {
		super(in);
	}

	/**
	 * 按小端字节序读取一个int
	 */
	public final int readLittleEndianInt() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		// Each read() returns -1 at end of stream, so OR-ing the four values gives a negative
		// number if any byte was missing.
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		// Example: the bytes 01 02 00 00 give 1 + (2 << 8) = 513.
		return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
	}
}
