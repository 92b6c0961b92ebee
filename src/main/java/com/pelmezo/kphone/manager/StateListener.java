package com.pelmezo.kphone.manager;

/**
 * Mute, play state and channel arrive through runOnMainThread; onDaochangShownChanged arrives on the
 * refreshDaochangShown caller's thread.
 */
public interface StateListener {
	void onChannelChanged(int channel);
	void onMutedChanged(boolean isMute);
	void onDaochangShownChanged(boolean shown);
	void onPlayStateChanged(int playState);
}
