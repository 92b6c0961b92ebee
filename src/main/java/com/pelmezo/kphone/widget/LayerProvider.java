/*
 * Interface for objects that hand out an AnimationLayer.
 */
package com.pelmezo.kphone.widget;

public interface LayerProvider {
	AnimationLayer getAnimationLayer();

}
