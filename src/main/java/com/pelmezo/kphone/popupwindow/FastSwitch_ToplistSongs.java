/*
 * Offers six buttons that switch a toplist song view to another toplist and then close the popup.
 * attach stores the ToplistSongsView and disables the button matching its current toplist type;
 * onClick passes the chosen type to selectType, moves the disabled state to the clicked button and
 * dismisses through PopupManager. release shows the view's fast-switch button as closed again and
 * forgets the view. attach and onClick pair buttons with types 0 to 5 in the same way.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.view.ToplistSongsView;

public class FastSwitch_ToplistSongs extends LinearLayout implements OnClickListener, PopupView {
	
	private ImageButton	weeklyButton;
	private ImageButton	newSongsButton;
	private ImageButton	monthlyButton;
	private ImageButton	mandarinButton;
	private ImageButton	cantoneseButton;
	private ImageButton	taiwaneseButton;
	
	/**
	 * Set only when attach receives a ToplistSongsView; while null, onClick does nothing, not even
	 * dismiss.
	 */
	private ToplistSongsView	toplistSongsView;
	
	public FastSwitch_ToplistSongs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void bindButtons() {
		cantoneseButton = (ImageButton) findViewById(R.id.fastswitch_toplistsongs_bttn_cantonese);
		monthlyButton = (ImageButton) findViewById(R.id.fastswitch_toplistsongs_bttn_monthly);
		newSongsButton = (ImageButton) findViewById(R.id.fastswitch_toplistsongs_bttn_newsongs);
		mandarinButton = (ImageButton) findViewById(R.id.fastswitch_toplistsongs_bttn_putonghua);
		weeklyButton = (ImageButton) findViewById(R.id.fastswitch_toplistsongs_bttn_weekly);
		taiwaneseButton = (ImageButton) findViewById(R.id.fastswitch_toplistsongs_bttn_taiwanese);
	}
	
	private void registerListeners() {
		cantoneseButton.setOnClickListener(this);
		monthlyButton.setOnClickListener(this);
		newSongsButton.setOnClickListener(this);
		mandarinButton.setOnClickListener(this);
		weeklyButton.setOnClickListener(this);
		taiwaneseButton.setOnClickListener(this);
	}
	
	@Override
	public void release() {
		// The view's own fast-switch button is found inside it and given its closed image when
		// this popup is released.
		ImageButton toplistSetButton = (ImageButton) toplistSongsView.findViewById(R.id.toplistsongs_bttn_fastswitch);
		toplistSetButton.setImageResource(R.drawable.toplistsongs_fastswitch_closed);
		toplistSongsView = null;
	}
	
	@Override
	public void attach(View attachTo) {
		if (attachTo instanceof ToplistSongsView) {
			toplistSongsView = (ToplistSongsView) attachTo;
			
			// All six are re-enabled before one is disabled, so no earlier showing's state
			// lingers.
			cantoneseButton.setEnabled(true);
			monthlyButton.setEnabled(true);
			newSongsButton.setEnabled(true);
			mandarinButton.setEnabled(true);
			weeklyButton.setEnabled(true);
			taiwaneseButton.setEnabled(true);
			
			// disable the button of the toplist currently shown
			switch (toplistSongsView.getToplistType()) {
			// Type 0 disables mandarinButton, the putonghua layout id, the same pairing onClick
			// uses with selectType(0); a type outside 0 to 5 disables none.
			case 0:
				mandarinButton.setEnabled(false);
				break;
			case 1:
				cantoneseButton.setEnabled(false);
				break;
			case 2:
				taiwaneseButton.setEnabled(false);
				break;
			case 3:
				newSongsButton.setEnabled(false);
				break;
			case 4:
				weeklyButton.setEnabled(false);
				break;
			case 5:
				monthlyButton.setEnabled(false);
				break;
			}
		}
	}

	@Override
	public int getPopupType() {
		return 14;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}

	@Override
	public void onShown() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (toplistSongsView != null) {
			// Logged once per click while a view is attached, regardless of which button was
			// pressed.
			MobclickAgent.onEvent(getContext(), "TOPLIST_FASTSWITCH");
			switch (v.getId()) {
			case R.id.fastswitch_toplistsongs_bttn_putonghua:
				toplistSongsView.selectType(0);
				break;
			case R.id.fastswitch_toplistsongs_bttn_cantonese:
				toplistSongsView.selectType(1);
				break;
			case R.id.fastswitch_toplistsongs_bttn_taiwanese:
				toplistSongsView.selectType(2);
				break;
			case R.id.fastswitch_toplistsongs_bttn_newsongs:
				toplistSongsView.selectType(3);
				break;
			case R.id.fastswitch_toplistsongs_bttn_weekly:
				toplistSongsView.selectType(4);
				break;
			case R.id.fastswitch_toplistsongs_bttn_monthly:
				toplistSongsView.selectType(5);
				break;
			}
			
			// After the reset only the clicked button stays disabled, e.g. the weekly button after
			// selectType(4).
			cantoneseButton.setEnabled(true);
			monthlyButton.setEnabled(true);
			newSongsButton.setEnabled(true);
			mandarinButton.setEnabled(true);
			weeklyButton.setEnabled(true);
			taiwaneseButton.setEnabled(true);
			
			v.setEnabled(false);
			
			PopupManager.getInstance(getContext()).dismiss(null);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Buttons are bound before listeners are registered, since registerListeners uses those
		// fields.
		bindButtons();
		registerListeners();
	}
	
}
