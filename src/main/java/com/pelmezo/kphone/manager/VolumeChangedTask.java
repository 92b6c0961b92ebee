/*
 * Posted by setVolume; passes the current volume to the position listener, if still set.
 */
package com.pelmezo.kphone.manager;

class VolumeChangedTask implements Runnable {
	final PlaybackState owner;
	
	VolumeChangedTask(PlaybackState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.positionListener != null) {
			owner.positionListener.onVolumeChanged(owner.volume);
		}
	}
}
