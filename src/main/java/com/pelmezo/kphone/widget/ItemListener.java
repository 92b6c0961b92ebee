/*
 * Callback interface for selecting a single index or a from–to range.
 */
package com.pelmezo.kphone.widget;

public interface ItemListener {
	void onSelect(int index);
	
	void onSelectRange(int from, int to);
}
