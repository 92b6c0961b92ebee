/*
 * Callback interface with separate open and close notifications.
 */
package com.pelmezo.kphone.widget;

public interface SlideListener {
	void onOpen();
	void onClose();

}
