/*
 * Offers seven buttons that switch an artist list view to another artist category and then close
 * the popup. attach stores the ArtistsListView and disables the button for its current category;
 * onClick applies the chosen category, moves the disabled state to the clicked button and
 * dismisses through PopupManager. release puts the list's own fast-switch button back to its
 * closed image and drops the list. attach and onClick use the same button-to-number mapping, 1 to
 * 7.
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
import com.pelmezo.kphone.view.ArtistsListView;

public class FastSwitch_Artists extends LinearLayout implements OnClickListener, PopupView {
	
	private ImageButton	daluFemaleButton;
	private ImageButton	daluMaleButton;
	private ImageButton	gangtaiFemaleButton;
	private ImageButton	gangtaiMaleButton;
	private ImageButton	foreignButton;
	private ImageButton	nativeGroupButton;
	private ImageButton	foreignGroupButton;
	
	/**
	 * Set only when attach receives an ArtistsListView; while null, onClick ignores every click.
	 */
	private ArtistsListView	artistsList;
	
	public FastSwitch_Artists(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void bindButtons() {
		daluFemaleButton = (ImageButton) findViewById(R.id.fastswitch_artists_bttn_dalu_f);
		daluMaleButton = (ImageButton) findViewById(R.id.fastswitch_artists_bttn_dalu_m);
		foreignButton = (ImageButton) findViewById(R.id.fastswitch_artists_bttn_foreign);
		gangtaiFemaleButton = (ImageButton) findViewById(R.id.fastswitch_artists_bttn_gangtai_f);
		gangtaiMaleButton = (ImageButton) findViewById(R.id.fastswitch_artists_bttn_gangtai_m);
		foreignGroupButton = (ImageButton) findViewById(R.id.fastswitch_artists_bttn_group_foreign);
		nativeGroupButton = (ImageButton) findViewById(R.id.fastswitch_artists_bttn_group_native);
	}
	
	private void registerListeners() {
		daluFemaleButton.setOnClickListener(this);
		daluMaleButton.setOnClickListener(this);
		foreignButton.setOnClickListener(this);
		gangtaiFemaleButton.setOnClickListener(this);
		gangtaiMaleButton.setOnClickListener(this);
		foreignGroupButton.setOnClickListener(this);
		nativeGroupButton.setOnClickListener(this);
	}
	
	@Override
	public void release() {
		// The list's fast-switch button is looked up inside the list and shown closed again once
		// this popup is released.
		ImageButton artistSetButton = (ImageButton) artistsList.findViewById(R.id.artistslist_bttn_fastswitch);
		artistSetButton.setImageResource(R.drawable.artistslist_fastswitch_closed);
		artistsList = null;
	}
	
	@Override
	public void attach(View attachTo) {
		if (attachTo instanceof ArtistsListView) {
			artistsList = (ArtistsListView) attachTo;
			
			// Every button is re-enabled first, so one disabled during an earlier showing does not
			// stay disabled.
			daluFemaleButton.setEnabled(true);
			daluMaleButton.setEnabled(true);
			foreignButton.setEnabled(true);
			gangtaiFemaleButton.setEnabled(true);
			gangtaiMaleButton.setEnabled(true);
			foreignGroupButton.setEnabled(true);
			nativeGroupButton.setEnabled(true);
			
			// disable the button of the artist type currently shown
			switch (artistsList.getArtistType()) {
			// For example type 2 disables the dalu female button; a type outside 1 to 7 matches no
			// case and leaves all seven enabled.
			case 2:
				daluFemaleButton.setEnabled(false);
				break;
			case 1:
				daluMaleButton.setEnabled(false);
				break;
			case 5:
				foreignButton.setEnabled(false);
				break;
			case 4:
				gangtaiFemaleButton.setEnabled(false);
				break;
			case 3:
				gangtaiMaleButton.setEnabled(false);
				break;
			case 7: 
				foreignGroupButton.setEnabled(false);
				break;
			case 6:
				nativeGroupButton.setEnabled(false);
				break;
			}
		}
	}

	@Override
	public int getPopupType() {
		return 10;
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
		if (artistsList != null) {
			// The analytics event is logged for every click while attached, before the id is
			// examined.
			MobclickAgent.onEvent(getContext(), "ARTIST_FASTSWITCH");
			switch (v.getId()) {
			case R.id.fastswitch_artists_bttn_gangtai_f:
				artistsList.setArtistType(4);
				break;
			case R.id.fastswitch_artists_bttn_dalu_f:
				artistsList.setArtistType(2);
				break;
			case R.id.fastswitch_artists_bttn_gangtai_m:
				artistsList.setArtistType(3);
				break;
			case R.id.fastswitch_artists_bttn_dalu_m:
				artistsList.setArtistType(1);
				break;
			case R.id.fastswitch_artists_bttn_foreign:
				artistsList.setArtistType(5);
				break;
			case R.id.fastswitch_artists_bttn_group_native:
				artistsList.setArtistType(6);
				break;
			case R.id.fastswitch_artists_bttn_group_foreign:
				artistsList.setArtistType(7);
				break;
			}
			
			// Same reset as in attach, then the clicked view is disabled, so after the foreign
			// button sets type 5 it is the only disabled button.
			daluFemaleButton.setEnabled(true);
			daluMaleButton.setEnabled(true);
			foreignButton.setEnabled(true);
			gangtaiFemaleButton.setEnabled(true);
			gangtaiMaleButton.setEnabled(true);
			foreignGroupButton.setEnabled(true);
			nativeGroupButton.setEnabled(true);
			v.setEnabled(false);
			
			// The popup closes right after each switch.
			PopupManager.getInstance(getContext()).dismiss(null);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bindButtons must run before registerListeners, which dereferences the fields it fills.
		bindButtons();
		registerListeners();
	}

}
