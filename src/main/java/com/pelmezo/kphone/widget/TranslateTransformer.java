/*
 * Slides a view horizontally from width (or −width when reverse) to 0 as the ratio goes from 0 to
 * 1, leaving alpha untouched.
 */
package com.pelmezo.kphone.widget;

import android.view.animation.Transformation;

public class TranslateTransformer implements ViewTransformer {
	private final float startOffset, endOffset;
	private final boolean reverse;

	public TranslateTransformer(int width) {
		this(width, false);
	}

	public TranslateTransformer(int width, boolean reverse) {
		this.reverse = reverse;

		// With width 480: start at 480, or −480 when reversed.
		startOffset = this.reverse ? -width : width;
		endOffset = 0;
	}

	public void transform(float percent, Transformation t) {
		t.getMatrix().postTranslate(startOffset + (endOffset - startOffset) * percent, 0);
	}
}
