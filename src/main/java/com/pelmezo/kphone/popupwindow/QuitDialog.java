/*
 * A full-screen quit dialog shown as a popup. The quit button saves favorites if they are dirty
 * and then ends the process, and the cancel button dismisses the dialog. A touch that goes down
 * outside the inner dialog box also dismisses it through PopupManager. Apart from the popup type
 * and the fade-out exit animation, its PopupView hooks do nothing.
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
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.protocol.DisplayHelper;

public class QuitDialog extends LinearLayout implements View.OnClickListener, PopupView {
	public QuitDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The minimum size is the whole screen, so the view covers it and can catch touches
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
		return 6;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}

	@Override
	public void onShown() {
	}

	/**
	 * The bounds of the inner dialog box in this view's coordinates, found on the first touch and
	 * reused from then on.
	 */
	Rect hitRect;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (hitRect == null) {
			hitRect = new Rect();
			findViewById(R.id.dialog_quit_dialog).getHitRect(hitRect);
		}
		// Only an ACTION_DOWN outside the box dismisses. The event is still passed to super, so
		// the buttons inside keep working.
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
		case R.id.dialog_quit_bttn_quit:
			// Saving has to come first, because System.exit on the next line ends the process at
			// once.
			FavoriteManager.getInstance((KtvApplication) getContext().getApplicationContext()).saveIfDirty();
			System.exit(0);
			return;
		case R.id.dialog_quit_bttn_cancel:
			// Cancel only closes the popup and leaves the app running.
			PopupManager.getInstance(getContext()).dismiss(null);
			return;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.dialog_quit_bttn_quit).setOnClickListener(this);
		findViewById(R.id.dialog_quit_bttn_cancel).setOnClickListener(this);
	}


}
