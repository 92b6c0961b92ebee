package com.pelmezo.kphone.manager;

class MicChangedTask implements Runnable {
	final PlaybackState owner;
	
	final boolean raised;
	
	MicChangedTask(PlaybackState owner, boolean raised) {
		this.owner = owner;
		this.raised = raised;
	}

	@Override
	public void run() {
		// The mic level is read at run time, but the direction was fixed when the task was posted.
		if (owner.positionListener != null) {
			owner.positionListener.onMicChanged(owner.mic, raised);
		}
	}
}
