/*
 * A full-screen dialog shown as a popup, with a quit button that ends the process and a demo
 * button that only dismisses it. A touch that goes down outside the inner dialog box also
 * dismisses it through PopupManager. Of its PopupView hooks, only the popup type and the fade-out
 * exit animation do anything.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.protocol.DisplayHelper;

public class NoServerDialog extends LinearLayout implements View.OnClickListener, PopupView {
	public NoServerDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The minimum size is the whole screen, so this view covers the screen and takes touches
		// outside the inner box.
		setMinimumHeight(DisplayHelper.getInstance(context).getScreenHeight());
		setMinimumWidth(DisplayHelper.getInstance(context).getScreenWidth());
	}

	@Override
	public void release() {
	}

	@Override
	public void attach(View target) {
	}

	@Override
	public int getPopupType() {
		return 11;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}

	@Override
	public void onShown() {
	}

	/**
	 * The bounds of the inner dialog box in this view's coordinates, computed on the first touch
	 * and reused after that without being recomputed.
	 */
	Rect hitRect;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (hitRect == null) {
			hitRect = new Rect();
			findViewById(R.id.dialog_no_server_dialog).getHitRect(hitRect);
		}
		// Only an ACTION_DOWN outside the box dismisses. The event still goes on to super either
		// way, so the child views receive it.
		if (!hitRect.contains((int) ev.getX(), (int) ev.getY())) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				PopupManager.getInstance(getContext()).dismiss(null);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_no_server_bttn_quit:
			// System.exit ends the whole process at once, without going through PopupManager.
			System.exit(0);
			return;
		case R.id.dialog_no_server_bttn_demo:
			PopupManager.getInstance(getContext()).dismiss(null);
			return;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.dialog_no_server_bttn_quit).setOnClickListener(this);
		findViewById(R.id.dialog_no_server_bttn_demo).setOnClickListener(this);
	}

}
