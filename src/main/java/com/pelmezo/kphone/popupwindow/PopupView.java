/*
 * Methods each popup view provides: a type number, an exit animation, a hook for when it is shown,
 * and attach and release for a target view.
 */
package com.pelmezo.kphone.popupwindow;

import android.view.View;
import android.view.animation.Animation;

public interface PopupView {

	public int getPopupType();

	public Animation getExitAnimation();

	public void onShown();

	public void attach(View target);

	public void release();
}
