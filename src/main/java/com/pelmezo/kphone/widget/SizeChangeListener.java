/*
 * Callback interface taking a max and a current int value.
 */
package com.pelmezo.kphone.widget;

public interface SizeChangeListener {
	void onRangeChanged(int max, int cur);

}
