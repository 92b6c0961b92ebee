/*
 * Posted by setPitch; passes the current pitch to the position listener, if still set.
 */
package com.pelmezo.kphone.manager;

class PitchChangedTask implements Runnable {
	final PlaybackState owner;
	
	PitchChangedTask(PlaybackState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.positionListener != null) {
			owner.positionListener.onPitchChanged(owner.pitch);
		}
	}
}
