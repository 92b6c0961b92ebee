package com.pelmezo.kphone.widget;

import android.view.animation.AnimationUtils;

/**
 * Counts an offset down linearly from (totalX, totalY) to zero over the duration.
 */
class ScrollAnimator {
	final SelectedListView listView;
	// The fixed end position, given a regular fixed duration
	private int totalY, totalX;

	// Start time and duration of the current scroll animation
	private long startTime, duration;

	private int currentX, currentY;

	ScrollAnimator(SelectedListView listView) {
		this.listView = listView;
	}

	// Initiate a scroll animation in y pixel change
	public void start(int y, int x, long timeMillis) {
		duration = timeMillis;
		// The x offset is stored negated, while y keeps its sign.
		totalX = -x;
		totalY = y;
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

	// Advance the scroll animation
	public boolean advance() {
		float leftRatio = 1 - (float) (AnimationUtils
				.currentAnimationTimeMillis() - startTime)
				/ duration;

		if (leftRatio <= 0.0f) {
			return false; // time is up, finish the scroll animation
		} else {
			// E.g. y = 100 over 200 ms: after 50 ms leftRatio is 0.75, so currentY is 75.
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
