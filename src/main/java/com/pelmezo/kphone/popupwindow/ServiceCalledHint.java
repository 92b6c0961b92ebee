/*
 * An image view used as a popup with no behavior of its own. It reports popup type 7 and fades out
 * when dismissed, and its attach, release and shown hooks do nothing.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelmezo.kphone.R;

public class ServiceCalledHint extends ImageView implements PopupView {

	public ServiceCalledHint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void release() {
	}

	@Override
	public void attach(View target) {
	}

	@Override
	public int getPopupType() {
		return 7;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}

	@Override
	public void onShown() {
	}

}
