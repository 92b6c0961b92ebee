package com.pelmezo.kphone.connection.request;

/**
 * How often a request is tried again and how long each attempt may wait. There are 1 + retryCount
 * attempts, and the timeout is used for both connect and read.
 */
public class RetryPolicy {
	private final int retryCount;
	private final long timeout;

	public RetryPolicy(int retryCount, long timeoutMs) {
		this.retryCount = retryCount;
		this.timeout = timeoutMs;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public long getTimeout() {
		return timeout;
	}
}
