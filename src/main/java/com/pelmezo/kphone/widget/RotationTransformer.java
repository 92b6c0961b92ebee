/*
 * Turns a view about the y axis around one edge, with no sliding and alpha forced to 1. The
 * earlier rotation starts at −90° pivoting on the right edge. The later rotation starts at 90°
 * pivoting on the left edge. Both reach 0° at percent 1.
 */
package com.pelmezo.kphone.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

public class RotationTransformer implements ViewTransformer {
	private final Camera camera = new Camera();
	private float startAngle, endAngle;
	private float pivotX, pivotY;

	private RotationTransformer() {
	}

	public static RotationTransformer createEarlierRotation(int width,
			int height) {
		RotationTransformer transformer = new RotationTransformer();
		transformer.startAngle = -90;
		transformer.endAngle = 0;
		transformer.pivotX = width;
		transformer.pivotY = height / 2f;

		return transformer;
	}

	public static RotationTransformer createLaterRotation(int width, int height) {
		RotationTransformer transformer = new RotationTransformer();
		transformer.startAngle = 90;
		transformer.endAngle = 0;
		transformer.pivotX = 0;
		transformer.pivotY = height / 2f;

		return transformer;
	}

	public void transform(float percent, Transformation t) {
		t.setAlpha(1);

		float startAngle = this.startAngle;
		float endAngle = this.endAngle;
		float pivotX = this.pivotX;
		float pivotY = this.pivotY;

		final Matrix matrix = t.getMatrix();
		camera.save();
		// Angle is linear in percent: the later rotation at 0.25 gives 90 + (0 − 90) × 0.25 =
		// 67.5°.
		camera.rotateY(startAngle + (endAngle - startAngle) * percent);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}
