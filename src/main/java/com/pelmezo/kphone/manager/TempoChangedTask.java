package com.pelmezo.kphone.manager;

class TempoChangedTask implements Runnable {
	final PlaybackState owner;
	
	final boolean forward;
	
	TempoChangedTask(PlaybackState owner, boolean forward) {
		this.owner = owner;
		this.forward = forward;
	}

	@Override
	public void run() {
		// Tempo is read at run time, but the direction was fixed when the task was posted.
		if (owner.positionListener != null) {
			owner.positionListener.onTempoChanged(owner.tempo, forward);
		}
	}
}
