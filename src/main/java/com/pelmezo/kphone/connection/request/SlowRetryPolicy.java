/*
 * Fixed RetryPolicy preset that passes the constants 2 and 3000L to its parent constructor.
 */
package com.pelmezo.kphone.connection.request;

public class SlowRetryPolicy extends RetryPolicy {
	public SlowRetryPolicy() {
		super(2, 3000L);
	}
}
