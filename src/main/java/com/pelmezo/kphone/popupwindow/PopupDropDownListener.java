/*
 * Animation listener for drop-down popups. When the animation starts, it records the popup's hit
 * rectangle and sets the lower edge of the pass-through area; when it ends, it only clears the
 * busy flag.
 */
package com.pelmezo.kphone.popupwindow;

import android.view.View;
import android.view.animation.Animation;

class PopupDropDownListener implements Animation.AnimationListener
{
	final PopupManager manager;
	final PopupView view;
	final int direction;
	
	PopupDropDownListener(PopupManager manager, PopupView view, int direction)
	{
		this.manager = manager;
		this.view = view;
		this.direction = direction;
	}

	@Override
	public void onAnimationEnd(Animation a)
	{
		manager.animating = false;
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
			manager.passThroughRect.bottom = manager.maxHeight - location[1];
		} else if (direction == 0)
		{
			// With bottom at the lowest int value, the rectangle contains no point, so every touch
			// is passed through.
			manager.passThroughRect.bottom = Integer.MIN_VALUE;
		}
	}

}
