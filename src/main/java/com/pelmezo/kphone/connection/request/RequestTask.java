/*
 * Carries out one request over a new TCP socket for each attempt: connect to the server host on
 * the request's port, send the request's command text, read a header of one or two little-endian
 * ints, then let the request parse the body. execute() wraps this in a retry loop set by a
 * RetryPolicy. It holds the manager's shared lock for the whole run, so tasks of one manager talk
 * to the server one at a time even though the pool has two threads. Every attempt, successful or
 * not, ends by closing the streams and the socket.
 */
package com.pelmezo.kphone.connection.request;

import com.pelmezo.kphone.connection.request.file.Request;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * 向server端发送请求的thread task
 *
 */
public class RequestTask implements Callable {

	final SocketRequestManager owner;
	/**
	 * Header values filled in by readHeader() and passed to Request.readBody; they are fields, so
	 * they keep their values from one attempt to the next.
	 */
	private int status;
	private int recordCount;
	private final Request request;

	private Socket socket;
	/**
	 * Streams for a single attempt, opened by openStreams() and set back to null by
	 * closeQuietly().
	 */
	private LittleEndianInputStream reader;
	private PrintWriter writer;

	private RetryPolicy retryPolicy;

	public RequestTask(SocketRequestManager owner, Request request,
			RetryPolicy retryPolicy) {
		this.owner = owner;
		this.request = request;
		this.retryPolicy = retryPolicy;
	}

	/**
	 * Any IOException, including one thrown from readBody, turns into false so execute() can try
	 * again; the finally block runs closeQuietly() on success and failure alike.
	 */
	private boolean attempt() {
		try {
			connect();
			openStreams();
			sendRequest();
			readHeader();
			request.readBody(status, recordCount, reader, owner.application);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly();
		}
	}

	private void connect() throws IOException {
		socket = new Socket();

		// The host comes from the network info and the port from the request, so a request type can
		// target its own port.
		String serverAddress = owner.networkInfo.getServerAddress();
		InetSocketAddress addr = new InetSocketAddress(serverAddress,
				request.getPort());

		// set connection timeout
		socket.connect(addr, (int) retryPolicy.getTimeout());
		// set socket waiting timeout
		socket.setSoTimeout((int) retryPolicy.getTimeout());

		// keep with server
		socket.setKeepAlive(true);
	}

	private void openStreams() throws IOException {
		reader = new LittleEndianInputStream(socket.getInputStream());
		// Commands are encoded as GBK; auto-flush is on, but print() does not trigger it, hence
		// the explicit flush in sendRequest().
		writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
				socket.getOutputStream(), "gbk")), true);

	}

	private void closeQuietly() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			reader = null;
		}

		if (writer != null) {
			writer.close();
			writer = null;
		}

		// Only a connected socket is closed; the reference is dropped either way, so the next
		// attempt builds a new one.
		if (socket.isConnected()) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socket = null;
	}

	private void sendRequest() {
		// The command text already ends with a blank line (CRLF CRLF), and print() adds no line
		// separator of its own.
		writer.print(request.getCommand());
		writer.flush();
	}

	private void readHeader() throws IOException {
		// With a header, the first int is a status and a status of 0 means no count follows, so
		// recordCount is set to 0. Without a header only the count is read and status keeps its
		// earlier value.
		if (request.hasHeader()) {
			status = reader.readLittleEndianInt();
			if (status == 0) {
				recordCount = 0;
				return;
			}
		}

		recordCount = reader.readLittleEndianInt();
	}

	/**
	 * One attempt, then up to getRetryCount() more: a count of 2 allows 3 tries in all. The zero
	 * check only skips an empty loop. The lock is held across all tries, so a slow retry delays
	 * the other tasks of this manager.
	 */
	public Boolean execute() {
		synchronized (owner.lock) {
			if (attempt())
				return true;

			int retryCount = retryPolicy.getRetryCount();
			if (retryCount == 0)
				return false;

			for (int i = 0; i < retryCount; i++) {
				if (attempt()) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public Object call() {
		return execute();
	}

}
