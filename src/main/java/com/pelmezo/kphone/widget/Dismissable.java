package com.pelmezo.kphone.widget;

/**
 * Told by a NewSlidingDrawer once it has closed.
 */
public interface Dismissable {
	public void onDrawerClosed();
}
