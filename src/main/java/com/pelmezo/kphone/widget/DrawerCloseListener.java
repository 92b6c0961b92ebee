package com.pelmezo.kphone.widget;

/**
 * Told by a NewSlidingDrawer once it has closed.
 */
public interface DrawerCloseListener {
	public void onDrawerClosed();
}
