package com.pelmezo.kphone.widget;

/**
 * Called on the layer drawing thread once a snapshot's animation has ended.
 */
public interface EndListener {
	/**
	 * callback from Animation
	 */
	void onAnimationEnd();
}
