/*
 * Holds a mutable ARGB_8888 copy of a view's drawing cache, the view's screen position, the
 * animation to play and an optional end listener.
 */
package com.pelmezo.kphone.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

public class ViewSnapshot {
	View view;
	int startX;
	int startY;
	Bitmap snapshot;
	Animation animation;
	EndListener endListener;
	
	public ViewSnapshot(View view, Animation animation) {
		
		// The animation is sized from the view and its parent, so the view must already have a
		// View as parent or the cast fails.
		animation.initialize(view.getWidth(), view.getHeight(), ((View)view.getParent()).getWidth(), ((View)view.getParent()).getHeight());
		this.view = view;
		view.setDrawingCacheEnabled(true);
		// Destroying then rebuilding forces a fresh cache of the view's current contents rather
		// than a stale one.
		view.destroyDrawingCache();
		view.buildDrawingCache();
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		this.snapshot = cache.copy(Bitmap.Config.ARGB_8888, true);
		// The copy outlives the cache, so the view drops its cached bitmap.
		view.setDrawingCacheEnabled(false);
		this.animation = animation;
		
		int[] coordinates = new int[2];
		view.getLocationOnScreen(coordinates);
		startX = coordinates[0];
		startY = coordinates[1];
	}
	
	/**
	 * some one wants onAnimationEnd callback
	 */
	public void setEndListener(EndListener endListener) {
		this.endListener = endListener;
	}
}
