/*
 * Callback interface receiving a single float offset.
 */
package com.pelmezo.kphone.widget;

public interface OffsetListener {
	void onOffset(float offset);
}
