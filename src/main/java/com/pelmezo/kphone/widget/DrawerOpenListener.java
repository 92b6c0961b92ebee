package com.pelmezo.kphone.widget;

/**
 * Told by a NewSlidingDrawer once it has opened.
 */
public interface DrawerOpenListener {
	void onDrawerOpened();
}
