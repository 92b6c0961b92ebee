package com.pelmezo.kphone.widget;

/**
 * Implementers provide the single no-argument finish2 callback.
 */
public interface Finishable {
	void finish2();
}
