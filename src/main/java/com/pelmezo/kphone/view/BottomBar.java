/*
 * Playback control bar that turns button presses into actions and mirrors playback state back onto
 * its controls. In demo mode a press changes the local PlaybackState or playlist directly;
 * otherwise CommandSender sends the matching command. Through the state and progress listener
 * callbacks, channel, play-state, mute and progress changes update the multi-state buttons, their
 * enabled state and the progress bar. onFinishInflate wires the bar in order: views, then
 * listeners, then initial control states.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.database.PlaylistManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.PlaybackState;
import com.pelmezo.kphone.manager.ProgressListener;
import com.pelmezo.kphone.manager.StateListener;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.MultiStateButton;

public class BottomBar extends LinearLayout implements View.OnClickListener, StateListener,
		ProgressListener {
	private Button				nextButton;
	private MultiStateButton	audioChannelButton, pausePlayButton;
	private Button				restartButton;
	private Button				tuneButton;
	private ProgressBar			progressBar;
	private MainActivity		activity;
	private PlaybackState		playbackManager;
	private CommandSender		sender;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a MainActivity, since the cast fails otherwise; the tune popup later
		// asks it for its current page.
		activity = (MainActivity) context;
		sender = CommandSender.getInstance((KtvApplication) activity.getApplicationContext());
		playbackManager = PlaybackState.getInstance((KtvApplication) activity
				.getApplicationContext());
	}

	private void findViews() {
		nextButton = (Button) findViewById(R.id.bottombar_bttn_next);
		audioChannelButton = (MultiStateButton) findViewById(R.id.bottombar_bttn_audiochannel);
		pausePlayButton = (MultiStateButton) findViewById(R.id.bottombar_bttn_pause_play);
		restartButton = (Button) findViewById(R.id.bottombar_bttn_restart);
		tuneButton = (Button) findViewById(R.id.bottombar_bttn_tune);
		progressBar = (ProgressBar) findViewById(R.id.bottombar_progressbar);
	}

	private void bindListeners() {
		nextButton.setOnClickListener(this);
		audioChannelButton.setOnClickListener(this);
		pausePlayButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);
		tuneButton.setOnClickListener(this);
	}

	private void initControls() {
		// The channel button uses states 0, 1 and 3 and the pause/play button states 0 and 1; the
		// progress bar works on a 0 to 100 scale and starts from the stored progress.
		audioChannelButton.setStates(new int[] { 0, 1, 3 });
		audioChannelButton.setValidStateCount(playbackManager.isDaochangShown() ? 3 : 2);
		pausePlayButton.setStates(new int[] { 0, 1 });
		progressBar.setMax(100);
		progressBar.setProgress(PlaybackState
				.getInstance((KtvApplication) getContext().getApplicationContext()).getProgress());
	}

	@Override
	public void onProgress(int position) {
		// Position is on the 0 to 100 scale set in initControls, and ProgressBar clamps values
		// outside it.
		progressBar.setProgress(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bottombar_bttn_next :
				// In demo mode each button changes the local PlaybackState or PlaylistManager and
				// logs a DEMO_ event; otherwise the CommandSender sends a command.
				if (KtvApplication.demoMode) {
					// Demo "next" drops the head of the local playlist and resets the play state
					// to 0.
					PlaylistManager.getInstance(getContext()).removeFirst();
					playbackManager.setPlayState(0);
					MobclickAgent.onEvent(getContext(), "DEMO_NEXT");
				} else {
					sender.sendNextSong();
					MobclickAgent.onEvent(getContext(), "NEXT");
				}
				break;
			case R.id.bottombar_bttn_audiochannel :
				if (KtvApplication.demoMode) {
					// The demo toggle only alternates 0 and 1, e.g. channel 1 becomes (1 + 1) % 2
					// = 0, so state 3 is never reached this way.
					playbackManager
							.setChannel((playbackManager.getChannel() + 1) % 2);
					MobclickAgent.onEvent(getContext(), "DEMO_AudioChannel");
				} else {
					sender.sendChannelToggle();
					MobclickAgent.onEvent(getContext(), "AudioChannel");
				}
				break;
			case R.id.bottombar_bttn_pause_play :
				if (KtvApplication.demoMode) {
					// Flips the play state between 0 and 1, e.g. 0 becomes (0 + 1) % 2 = 1.
					playbackManager.setPlayState((playbackManager.getPlayState() + 1) % 2);
					MobclickAgent.onEvent(getContext(), "DEMO_PAUSE_PLAY");
				} else {
					sender.sendPlayPause();
					MobclickAgent.onEvent(getContext(), "PAUSE_PLAY");
				}
				break;
			case R.id.bottombar_bttn_restart :
				if (KtvApplication.demoMode) {
					playbackManager.setPlayState(0);
					MobclickAgent.onEvent(getContext(), "DEMO_RESTART");
				} else {
					sender.sendRestart();
					MobclickAgent.onEvent(getContext(), "RESTART");
				}
				break;
			case R.id.bottombar_bttn_tune :
				// The tune popup (id 9) opens at the top over whichever page MainActivity shows at
				// the moment.
				PopupManager.getInstance(getContext()).showAtLocation(9,
						activity.getCurrentPage(), Gravity.TOP, 0, 0,
						AnimationUtils.loadAnimation(getContext(), R.anim.fade_in),
						1);
				MobclickAgent.onEvent(getContext(), "TUNE");
				break;
			default :
				break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		bindListeners();
		initControls();
	}

	@Override
	public void onChannelChanged(int channel) {
		audioChannelButton.setState(channel);
	}

	@Override
	public void onDaochangShownChanged(boolean shown) {
		// Uses the same 3-or-2 rule as initControls: the third state is offered only when shown.
		audioChannelButton.setValidStateCount(shown ? 3 : 2);
	}

	@Override
	public void onMutedChanged(boolean isMuted) {
		// Enabled only when not muted and the play state is not 1, the same rule
		// onPlayStateChanged applies from the play-state side.
		audioChannelButton.setEnabled(!isMuted
				&& playbackManager.getPlayState() != 1);
	}

	@Override
	public void onPlayStateChanged(int playState) {
		pausePlayButton.setState(playState);
		// Play state 1 always disables the channel button; any other state enables it unless playback
		// is locked.
		if (playState == 1)
			audioChannelButton.setEnabled(false);
		else
			audioChannelButton.setEnabled(!playbackManager.isMuted());
	}
}
