/*
 * Listener for popups shown at a location. On start it records the hit rectangle and sets the
 * lower edge of the pass-through area; on end it clears the busy flag and calls onShown.
 */
package com.pelmezo.kphone.popupwindow;

import android.view.View;
import android.view.animation.Animation;

class PopupShowListener implements Animation.AnimationListener
{
	final PopupManager manager;
	final PopupView view;
	final int direction;
	
	PopupShowListener(PopupManager manager, PopupView view, int direction)
	{
		this.manager = manager;
		this.view = view;
		this.direction = direction;
	}

	@Override
	public void onAnimationEnd(Animation a)
	{
		manager.animating = false;
		
		view.onShown();
	}

	@Override
	public void onAnimationRepeat(Animation a)
	{
	}

	@Override
	public void onAnimationStart(Animation a)
	{
		((View)view).getHitRect(manager.contentRect);
		
		if (direction == 1)
		{
			int[] location = new int[2];
			((View)view).getLocationOnScreen(location);
			// When unfolding, the edge is the frame height minus the popup's screen top; for
			// example, 1200 minus 300 gives 900.
			manager.passThroughRect.bottom = manager.maxHeight - location[1];
		} else if (direction == 0)
		{
			manager.passThroughRect.bottom = Integer.MAX_VALUE;
		}
	}

}
