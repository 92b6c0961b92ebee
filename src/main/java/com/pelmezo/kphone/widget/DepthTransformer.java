/*
 * Turns a ratio into a Transformation: the view is moved depth × (1 − ratio) along the camera's z
 * axis and given alpha equal to ratio, so ratio 1 means no depth and full opacity.
 */
package com.pelmezo.kphone.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

public class DepthTransformer implements ViewTransformer {
	private final float pivotX;
	private final float pivotY;
	private final float depth;

	private final Camera camera;

	public DepthTransformer(int width, int height, int depth) {
		pivotX = width / 2f;
		pivotY = height / 2f;

		this.depth = depth;

		camera = new Camera();
	}

	public void transform(float ratio, Transformation t) {
		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, depth * (1 - ratio));
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting to the pivot before and back after centres the perspective change on the view's
		// middle, not its top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		t.setAlpha(ratio);
	}
}
