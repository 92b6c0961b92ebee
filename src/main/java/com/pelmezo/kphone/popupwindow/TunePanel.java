/*
 * A popup panel with two tabs, tune and scene, for adjusting volume, microphone and tone and for
 * choosing effects and scenes. Outside demo mode a button press sends a command through
 * CommandSender. In demo mode it changes PlaybackState directly. The readouts and button states
 * change only through PlaybackState listener callbacks. attach must run before onShown and
 * release, since it fetches the sender and playbackState; onShown registers this panel as a
 * listener and release removes it. A touch that goes down outside the inner dialog box dismisses
 * the popup.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.PlaybackState;
import com.pelmezo.kphone.manager.PositionListener;
import com.pelmezo.kphone.manager.StateListener;
import com.pelmezo.kphone.protocol.DisplayHelper;

public class TunePanel extends LinearLayout implements View.OnClickListener, StateListener,
		PositionListener, PopupView {

	private Button tuneButton;
	private Button sceneButton;
	private LinearLayout tuneLayout;
	private LinearLayout sceneLayout;

	private Button talentSingerButton;
	private Button rockNRollButton;
	private Button lyricButton;
	private Button popButton;
	private Button marketButton;
	private Button roadButton;
	private Button mahjongButton;
	private Button stationButton;

	private Button volUpButton;
	private Button volDownButton;
	private Button micUpButton;
	private Button micDownButton;
	private Button toneUpButton;
	private Button toneDownButton;
	private TextView volText;
	private TextView micText;
	private TextView toneText;

	/**
	 * Both are null until attach runs. Any click or callback that reaches them earlier would fail.
	 */
	private CommandSender sender;
	private PlaybackState playbackState;
	/**
	 * The bounds of the inner dialog box, found on the first touch and then reused.
	 */
	private Rect hitRect;

	public TunePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The minimum height is the screen height minus the bottom bar, so the panel covers
		// everything above the bar. The context must be a MainActivity, or the cast fails.
		setMinimumHeight(DisplayHelper.getInstance(context).getScreenHeight() - ((MainActivity)context).getBottomBarHeight());
		setMinimumWidth(DisplayHelper.getInstance(context).getScreenWidth());
	}

	private void updateMic(int mic, boolean changed) {
		// The readout shows only '+' or '-' from the changed flag, not the mic level. The down
		// button turns off at 0 and the up button at 90 or above.
		micText.setText(changed ? "+" : "-");
		micDownButton.setEnabled(mic > 0);
		micUpButton.setEnabled(mic < 90);
	}

	private void bindViews() {
		sceneButton = (Button) findViewById(R.id.tune_bttn_scene);
		tuneButton = (Button) findViewById(R.id.tune_bttn_tune);
		sceneLayout = (LinearLayout) findViewById(R.id.tune_scene);
		tuneLayout = (LinearLayout) findViewById(R.id.tune_tune);

		talentSingerButton = (Button) findViewById(R.id.tune_tune_bttn_talentsinger);
		lyricButton = (Button) findViewById(R.id.tune_tune_bttn_lyric);
		rockNRollButton = (Button) findViewById(R.id.tune_tune_bttn_rock_n_roll);
		popButton = (Button) findViewById(R.id.tune_tune_bttn_pop);
		mahjongButton = (Button) findViewById(R.id.tune_scene_bttn_mahjong);
		roadButton = (Button) findViewById(R.id.tune_scene_bttn_road);
		marketButton = (Button) findViewById(R.id.tune_scene_bttn_market);
		stationButton = (Button) findViewById(R.id.tune_scene_bttn_station);

		volUpButton = (Button) findViewById(R.id.tune_tune_bttn_vol_up);
		volDownButton = (Button) findViewById(R.id.tune_tune_bttn_vol_down);
		micUpButton = (Button) findViewById(R.id.tune_tune_bttn_mic_up);
		micDownButton = (Button) findViewById(R.id.tune_tune_bttn_mic_down);
		toneUpButton = (Button) findViewById(R.id.tune_tune_bttn_tone_up);
		toneDownButton = (Button) findViewById(R.id.tune_tune_bttn_tone_down);

		volText = (TextView) findViewById(R.id.tune_tune_txt_vol);
		micText = (TextView) findViewById(R.id.tune_tune_txt_mic);
		toneText = (TextView) findViewById(R.id.tune_tune_txt_tone);
	}

	private void updateVolume(int vol) {
		// The range is 0 to 90. For example, volume 90 disables up and volume 0 disables down.
		volText.setText("" + vol);
		volUpButton.setEnabled(vol < 90);
		volDownButton.setEnabled(vol > 0);
	}

	private void setClickListeners() {
		// The tune tab is made the visible one right after inflation.
		showTuneTab();
		sceneButton.setOnClickListener(this);
		tuneButton.setOnClickListener(this);
		talentSingerButton.setOnClickListener(this);
		lyricButton.setOnClickListener(this);
		rockNRollButton.setOnClickListener(this);
		popButton.setOnClickListener(this);
		mahjongButton.setOnClickListener(this);
		roadButton.setOnClickListener(this);
		marketButton.setOnClickListener(this);
		stationButton.setOnClickListener(this);
		volUpButton.setOnClickListener(this);
		volDownButton.setOnClickListener(this);
		micUpButton.setOnClickListener(this);
		micDownButton.setOnClickListener(this);
		toneUpButton.setOnClickListener(this);
		toneDownButton.setOnClickListener(this);
	}

	private void updateTone(int pitch) {
		// The range is -5 to 5. For example, pitch 5 disables up and -5 disables down.
		toneText.setText("" + pitch);
		toneUpButton.setEnabled(pitch < 5);
		toneDownButton.setEnabled(pitch > -5);
	}

	private void showTuneTab() {
		sceneButton.setEnabled(true);
		// The button of the tab being shown is disabled, which marks it as the current tab.
		tuneButton.setEnabled(false);
		sceneLayout.setVisibility(View.GONE);
		tuneLayout.setVisibility(View.VISIBLE);
	}
	
	private void showSceneTab() {
		// This mirrors showTuneTab, so exactly one of the two layouts is visible at a time.
		sceneButton.setEnabled(false);
		tuneButton.setEnabled(true);
		sceneLayout.setVisibility(View.VISIBLE);
		tuneLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void release() {
		// Needs attach to have run first, since playbackState is set there.
		playbackState.removeListener(this);
		playbackState.setPositionListener(null);
	}

	@Override
	public void onChannelChanged(int channel) {
	}

	@Override
	public void onMicChanged(int mic, boolean changed) {
		updateMic(mic, changed);
	}

	@Override
	public void attach(View target) {
		// Each time the panel is attached it reopens on the tune tab, whichever tab was open
		// before.
		showTuneTab();
		sender = CommandSender.getInstance((KtvApplication) getContext().getApplicationContext());
		playbackState = PlaybackState.getInstance((KtvApplication) getContext().getApplicationContext());
		updateVolume(playbackState.getVolume());
		updateMic(playbackState.getMic(), false);
		// This overwrites the '-' written by updateMic, so the mic readout shows '*' until the
		// first onMicChanged arrives.
		micText.setText("*");
		updateTone(playbackState.getPitch());
		// The range check from updateVolume is kept, and volume is also locked while muted or in
		// play state 1.
		volUpButton.setEnabled(volUpButton.isEnabled() && !playbackState.isMuted() && playbackState.getPlayState() != 1);
		volDownButton.setEnabled(volDownButton.isEnabled() && !playbackState.isMuted() && playbackState.getPlayState() != 1);
	}

	@Override
	public void onDaochangShownChanged(boolean shown) {
	}

	@Override
	public int getPopupType() {
		return 9;
	}

	@Override
	public void onPlayStateChanged(int playState) {
		// Play state 0 re-enables the volume buttons unless muted, 1 locks them, and any other value
		// leaves them unchanged.
		switch (playState) {
		case 0:
			volDownButton.setEnabled(!playbackState.isMuted());
			volUpButton.setEnabled(!playbackState.isMuted());
			break;
		case 1:
			volDownButton.setEnabled(false);
			volUpButton.setEnabled(false);
			break;
		}
	}

	@Override
	public void onMutedChanged(boolean isMuted) {
		// This uses the same mute and play-state rule as attach, but without the range check from
		// updateVolume.
		volDownButton.setEnabled(!isMuted && playbackState.getPlayState() != 1);
		volUpButton.setEnabled(!isMuted && playbackState.getPlayState() != 1);
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}

	@Override
	public void onVolumeChanged(int vol) {
		// Only the 0 to 90 range is reapplied here. The mute and play-state rule is not checked.
		updateVolume(vol);
	}

	@Override
	public void onShown() {
		// Listening starts only once the popup is shown. release removes both registrations.
		playbackState.setPositionListener(this);
		playbackState.addListener(this);
	}

	@Override
	public void onPitchChanged(int pitch) {
		updateTone(pitch);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (hitRect == null) {
			hitRect = new Rect();
			findViewById(R.id.tune_dialog).getHitRect(hitRect);
		}
		// Only an ACTION_DOWN outside the inner box dismisses. The event still goes on to super.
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
		case R.id.tune_bttn_scene:
			showSceneTab();
			break;
		case R.id.tune_bttn_tune:
			showTuneTab();
			break;
		case R.id.tune_tune_bttn_vol_up:
			if (KtvApplication.demoMode) {
				int vol = playbackState.getVolume();
				// The demo step is 3 above 15, else 1: 15 becomes 16, 16 becomes 19, and the result
				// is capped at 90.
				vol += vol > 15 ? 3 : 1;
				playbackState.setVolume(Math.min(vol, 90));
			} else {
				// Nothing is redrawn here. The readout changes only when onVolumeChanged arrives.
				sender.sendVolumeUp();
			}
			break;
		case R.id.tune_tune_bttn_vol_down:
			if (KtvApplication.demoMode) {
				int vol = playbackState.getVolume();
				// The demo step down: 16 becomes 13 and 15 becomes 14, with a floor of 0.
				vol -= vol > 15 ? 3 : 1;
				playbackState.setVolume(Math.max(vol, 0));
			} else {
				sender.sendVolumeDown();
			}
			break;
		case R.id.tune_tune_bttn_mic_up:
			if (KtvApplication.demoMode) {
				int mic = playbackState.getMic();
				// In demo mode the mic moves in steps of 1 within 0 to 90, the same range
				// updateMic uses for its buttons.
				playbackState.setMic(Math.min(mic + 1, 90));
			} else {
				sender.sendMicUp();
			}
			break;
		case R.id.tune_tune_bttn_mic_down:
			if (KtvApplication.demoMode) {
				int mic = playbackState.getMic();
				playbackState.setMic(Math.max(mic - 1, 0));
			} else {
				sender.sendMicDown();
			}
			break;
		case R.id.tune_tune_bttn_tone_up:
			if (KtvApplication.demoMode) {
				int pitch = playbackState.getPitch();
				// In demo mode the tone moves in steps of 1 within -5 to 5, the range updateTone
				// enforces on its buttons.
				playbackState.setPitch(Math.min(pitch + 1, 5));
			} else {
				sender.sendToneUp();
			}
			break;
		case R.id.tune_tune_bttn_tone_down:
			if (KtvApplication.demoMode) {
				int pitch = playbackState.getPitch();
				playbackState.setPitch(Math.max(pitch - 1, -5));
			} else {
				sender.sendToneDown();
			}
			break;
		case R.id.tune_tune_bttn_talentsinger:
			// The effect buttons do nothing in demo mode. They act only by sending a command.
			if (KtvApplication.demoMode) {
			} else {
				sender.sendXiaoGuoType4();
			}
			break;
		case R.id.tune_tune_bttn_rock_n_roll:
			if (KtvApplication.demoMode) {
			} else {
				sender.sendXiaoGuoType5();
			}
			break;
		case R.id.tune_tune_bttn_lyric:
			if (KtvApplication.demoMode) {
			} else {
				sender.sendXiaoGuoType6();
			}
			break;
		case R.id.tune_tune_bttn_pop:
			if (KtvApplication.demoMode) {
			} else {
				sender.sendXiaoGuoType7();
			}
			break;
		case R.id.tune_scene_bttn_market:
			if (KtvApplication.demoMode) {
				// In demo mode each scene button only sets play state 1, the state in which this
				// panel locks the volume buttons.
				playbackState.setPlayState(1);
			} else {
				sender.sendHunYinType3();
			}
			break;
		case R.id.tune_scene_bttn_station:
			if (KtvApplication.demoMode) {
				playbackState.setPlayState(1);
			} else {
				sender.sendHunYinType4();
			}
			break;
		case R.id.tune_scene_bttn_mahjong:
			if (KtvApplication.demoMode) {
				playbackState.setPlayState(1);
			} else {
				sender.sendHunYinType5();
			}
			break;
		case R.id.tune_scene_bttn_road:
			if (KtvApplication.demoMode) {
				playbackState.setPlayState(1);
			} else {
				sender.sendHunYinType6();
			}
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bindViews must run first, because setClickListeners and showTuneTab use the fields it
		// fills.
		bindViews();
		setClickListeners();
	}

}
