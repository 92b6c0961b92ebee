package com.pelmezo.kphone.manager;

class PlayStateChangedTask implements Runnable {
	final PlaybackState owner;
	
	PlayStateChangedTask(PlaybackState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Posted only when listeners exist; reports the play state current at run time.
		for (int i = 0, size = owner.listeners.size(); i < size; i++) {
			StateListener listener;
			listener = (StateListener) owner.listeners.get(i);
			listener.onPlayStateChanged(owner.playState);
		}
	}
}
