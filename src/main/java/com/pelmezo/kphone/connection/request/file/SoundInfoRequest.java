/*
 * The headerless reply's count int is a length in bytes, not a record count: the body holds a
 * 4-byte code followed by GBK text that fills the rest.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.protocol.ByteParser;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * 发送__I命令, 读取返回的代码和说明文字
 *
 */
public class SoundInfoRequest extends BaseRequest {

	private String text;
	private int code;
	private String info;

	public SoundInfoRequest(String text) {
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		// At least four bytes are needed for the code. Example: a length of 10 gives the code plus
		// 6 bytes of text.
		if (recordCount < 4) {
			throw new IOException("invalid record length: " + recordCount);
		}
		byte[] data = readBytes(input, recordCount);
		code = ByteParser.readInt(data);
		info = ByteParser.readString(data, 4, recordCount - 4, "gbk");
	}

	private static byte[] readBytes(LittleEndianInputStream input, int length)
			throws IOException {
		// One read may return fewer bytes than asked for, so chunks of at most 8192 bytes are read
		// until exactly length bytes are collected, and a stream that ends early throws
		// EOFException. Sizing the chunk with min keeps a short reply from allocating the full
		// 8192 bytes.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = input.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	@Override
	public String getCommand() {
		// The text follows __I directly, with no separator.
		return String.format("__I%s\r\n\r\n", text);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	public String getInfo() {
		return info;
	}

}
