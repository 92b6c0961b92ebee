package com.pelmezo.kphone.widget;

import android.view.animation.AnimationUtils;

/**
 * Moves linearly from zero towards (totalX, totalY) over the duration, counted in list lines.
 */
class PageScrollAnimator {
	final SelectedListView listView;
	// The fixed end position, given a regular fixed duration
	private int totalX, totalY;

	// Start time and duration of the current scroll animation
	private long startTime, duration;

	private int currentX, currentY;

	PageScrollAnimator(SelectedListView listView) {
		this.listView = listView;
	}

	// Initiate a scroll animation in lines
	public void start(int startLine, int endLine, long timeMillis) {
		totalX = listView.itemHeight * (endLine - startLine);
		totalY = endLine > startLine ? -listView.itemHeight : listView.itemHeight;

		duration = timeMillis;
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

	// Advance the scroll animation
	public boolean advance() {
		// Fraction of the duration elapsed; it is 0 at start and reaches 1 when time is up.
		float leftRatio = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / duration;

		if (leftRatio >= 1) {
			return false; // time is up, finish the scroll animation
		} else {
			currentX = (int) (totalX * leftRatio);
			currentY = (int) (totalY * leftRatio);
			return true;
		}
	}

	public int getCurrentX() {
		return currentX;
	}

	public int getCurrentY() {
		return currentY;
	}
}
