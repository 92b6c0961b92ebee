/*
 * Handler that calls handleFinish on its drawer for messages whose what is 1000, ignoring all
 * others.
 */
package com.pelmezo.kphone.widget;

import android.os.Handler;
import android.os.Message;

class DrawerHandler extends Handler {

	final NewSlidingDrawer drawer;
	
	DrawerHandler (NewSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) 
		{
			case 1000:
				drawer.handleFinish();
				break;
			default:
				break;
		}
	}
}
