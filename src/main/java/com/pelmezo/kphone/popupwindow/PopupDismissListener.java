/*
 * Ends a popup's exit animation by closing the window and clearing the view's animation. It then
 * resets the busy flag so the next show can proceed, and releases the view.
 */
package com.pelmezo.kphone.popupwindow;

import android.view.View;
import android.view.animation.Animation;

class PopupDismissListener implements Animation.AnimationListener 
{
	final PopupManager manager;
	final PopupView view;
	
	PopupDismissListener(PopupManager manager, PopupView view)
	{
		this.manager = manager;
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd(Animation a)
	{
		manager.window.dismiss();
		((View)view).clearAnimation();
		
		manager.animating = false;
		
		view.release();
	}

	@Override
	public void onAnimationRepeat(Animation a)
	{
	}

	@Override
	public void onAnimationStart(Animation a)
	{
	}
}
