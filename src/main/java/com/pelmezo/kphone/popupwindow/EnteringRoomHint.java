package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Room;
import com.pelmezo.kphone.view.RoomView;

/**
 * Hint shown while connecting to the room selected in a RoomView.
 */
public class EnteringRoomHint extends LinearLayout implements PopupView {
	
	Room	roomInfo;
	boolean	canEnter;
	
	public EnteringRoomHint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void release() {
		// canEnter is only set in onShown(). While it is false, including when no connect
		// attempt has been made, the failure hint (type 13) is shown.
		if (!canEnter) {
			// show the "entering room failed" popup (type 13)
			PopupManager.getInstance(getContext()).showAtLocation(
					13, this, Gravity.CENTER, 0, 0,
					AnimationUtils.loadAnimation(getContext(), R.anim.fade_in), 0);
		}
	}
	
	@Override
	public void attach(View parent) {
		// parent must be a RoomView, or this cast throws.
		roomInfo = ((RoomView) parent).getSelectedRoom();
		// No attempt has been made for this showing yet.
		canEnter = false;
	}
	
	@Override
	public int getPopupType() {
		return 12;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}
	
	@Override
	public void onShown() {
		// The result is stored before dismiss(null), so a release() that follows sees this
		// attempt's result.
		canEnter = ConnectionManager.getInstance((KtvApplication) getContext().getApplicationContext()).connect(roomInfo);
		PopupManager.getInstance(getContext()).dismiss(null);
	}

}
