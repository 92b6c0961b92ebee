/*
 * Turns a view about the y axis while sliding it sideways, both linearly in the given percent. The
 * earlier flip starts at −180° shifted left by width and pivots on its right edge. The later flip
 * starts at 180° shifted right by width and pivots on its left edge. Both end unrotated and
 * unshifted at percent 1.
 */
package com.pelmezo.kphone.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

public class FlipTransformer implements ViewTransformer {
	private final float pivotY;
	private float pivotX;
	private final Camera camera;
	private float startAngle, endAngle;
	private float startTranslate, endTranslate;

	private FlipTransformer(int height) {
		pivotY = height / 2f;

		camera = new Camera();
	}

	public static FlipTransformer createEarlierFlip(int width, int height) {
		FlipTransformer transformer = new FlipTransformer(height);
		transformer.startAngle = -180;
		transformer.endAngle = 0;
		transformer.startTranslate = -width;
		transformer.endTranslate = 0;
		transformer.pivotX = width;

		return transformer;
	}

	public static FlipTransformer createLaterFlip(int width, int height) {
		FlipTransformer transformer = new FlipTransformer(height);
		transformer.startAngle = 180;
		transformer.endAngle = 0;
		transformer.startTranslate = width;
		transformer.endTranslate = 0;
		transformer.pivotX = 0;

		return transformer;
	}

	public void transform(float percent, Transformation t) {
		// Ratios up to 0.5 are clamped to 0.5, so motion starts half-way: for the later flip at
		// 0.3 the view is turned 90 + … = 180 − 180 × 0.5 = 90° (edge-on) and shifted width / 2.
		if (percent <= 0.5f) {
			percent = 0.5f;
		}

		float startAngle = this.startAngle;
		float endAngle = this.endAngle;

		float startTranslate = this.startTranslate;
		float endTranslate = this.endTranslate;
		float pivotX = this.pivotX;
		float pivotY = this.pivotY;
		final Matrix matrix = t.getMatrix();

		camera.save();
		camera.rotateY(startAngle + (endAngle - startAngle) * percent);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		matrix.postTranslate(startTranslate
				+ (endTranslate - startTranslate) * percent, 0);
	}
}
