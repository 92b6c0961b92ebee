/*
 * Posted by PlaybackState.setMuted; passes the muted value current at run time to each registered
 * state listener.
 */
package com.pelmezo.kphone.manager;

class MuteChangedTask implements Runnable {
	final PlaybackState owner;
	
	MuteChangedTask(PlaybackState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (int i = 0, size = owner.listeners.size(); i < size; i++) {
			StateListener listener;
			listener = (StateListener) owner.listeners.get(i);
			listener.onMutedChanged(owner.muted);
		}
	}
}
