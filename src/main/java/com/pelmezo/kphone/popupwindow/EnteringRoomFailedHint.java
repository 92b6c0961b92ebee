/*
 * Displays a static room-entry failure hint with no behaviour of its own; its type 13 is the one
 * EnteringRoomHint.release asks PopupManager to show when the connect attempt did not succeed.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;

public class EnteringRoomFailedHint extends LinearLayout implements PopupView {
	
	public EnteringRoomFailedHint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void release() {
		
	}
	
	@Override
	public void attach(View parent) {
		
	}
	
	@Override
	public int getPopupType() {
		return 13;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}
	
	@Override
	public void onShown() {
		
	}

}
