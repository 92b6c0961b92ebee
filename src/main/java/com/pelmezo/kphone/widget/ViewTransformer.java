/*
 * Interface that fills a Transformation for a given ratio.
 */
package com.pelmezo.kphone.widget;

import android.view.animation.Transformation;

public interface ViewTransformer {
	void transform(float ratio, Transformation t);
}
