/*
 * Gives its subclasses the server port 3233; RoomInfoRequest implements Request directly and
 * chooses its own port.
 */
package com.pelmezo.kphone.connection.request.file;

public abstract class BaseRequest implements Request {

	@Override
	public int getPort() {
		return 3233;
	}

}
