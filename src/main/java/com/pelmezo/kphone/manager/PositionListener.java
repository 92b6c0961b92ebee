/*
 * Receives volume, mic and pitch changes from PlaybackState through runOnMainThread.
 */
package com.pelmezo.kphone.manager;

public interface PositionListener {
	void onVolumeChanged(int volume);
	void onMicChanged(int mic, boolean raised);
	void onPitchChanged(int pitch);
}
