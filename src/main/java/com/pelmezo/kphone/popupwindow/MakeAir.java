/*
 * Offers three buttons that each send one command, sendHunYinType0, 1 or 2, through the
 * CommandSender fetched from the application in the constructor. Clicks do not dismiss the popup,
 * and attach and release do nothing, so it keeps no state between showings.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.manager.KtvApplication;

public class MakeAir extends LinearLayout implements OnClickListener, PopupView {
	
	CommandSender airActions;
	
	public MakeAir(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fetched once at construction, so every click goes through the same sender instance.
		airActions = CommandSender.getInstance((KtvApplication) context.getApplicationContext());
	}
	
	private void bindButtons() {
		findViewById(R.id.make_air_bttn_acclaim).setOnClickListener(this);
		findViewById(R.id.make_air_bttn_prank).setOnClickListener(this);
		findViewById(R.id.make_air_bttn_show_love).setOnClickListener(this);
	}
	
	@Override
	public void release() {
		
	}
	
	@Override
	public void attach(View attachTo) {
		
	}

	@Override
	public int getPopupType() {
		return 4;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.trans_down);
	}
	
	@Override
	public void onShown() {
		
	}
	@Override
	public void onClick(View v) {
		// The acclaim button sends type 0, prank type 1 and show love type 2; an unmatched id
		// sends nothing.
		switch (v.getId()) {
		case R.id.make_air_bttn_prank:
			airActions.sendHunYinType1();
			break;
		case R.id.make_air_bttn_show_love:
			airActions.sendHunYinType2();
			break;
		case R.id.make_air_bttn_acclaim:
			airActions.sendHunYinType0();
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindButtons();
	}
	
}
