/*
 * Receives each setProgress value on the caller's thread, even when unchanged.
 */
package com.pelmezo.kphone.manager;

public interface ProgressListener {
	void onProgress(int progress);
}
