/*
 * Receives the new length of the now-playing id list.
 */
package com.pelmezo.kphone.manager;

public interface CountListener{
	void onCountChanged(int count);
}
