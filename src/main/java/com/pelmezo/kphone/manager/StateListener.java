package com.pelmezo.kphone.manager;

/**
 * Mute, score and reverb arrive through runOnMainThread; onReadyChanged arrives on the
 * refreshReady caller's thread.
 */
public interface StateListener {
	void onReverbChanged(int reverb);
	void onMutedChanged(boolean isMute);
	void onReadyChanged(boolean isReady);
	void onScoreChanged(int score);
}
