/*
 * Callback interface with one method taking an int index.
 */
package com.pelmezo.kphone.widget;

public interface IndexListener {
	void onIndexChanged(int index);
}
