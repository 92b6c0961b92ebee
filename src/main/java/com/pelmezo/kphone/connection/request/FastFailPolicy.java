/*
 * Fixed RetryPolicy preset that passes the constants 0 and 500L to its parent constructor.
 */
package com.pelmezo.kphone.connection.request;

public class FastFailPolicy extends RetryPolicy {
	public FastFailPolicy() {
		super(0, 500L);
	}
}
