/*
 * The contract RequestTask works with: the command text to send, the port to connect to, whether
 * the reply starts with a status int, and how to parse the body that follows the header.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.connection.request.LittleEndianInputStream;

import java.io.IOException;

public interface Request {

	/**
	 * 得到要发送的命令
	 */
	public abstract String getCommand();

	/**
	 * 是否包含header
	 */
	public abstract boolean hasHeader();

	/**
	 * 得到port
	 */
	public abstract int getPort();

	/*
	 * 解析returned data
	 */
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException;
}
