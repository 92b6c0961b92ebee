package com.pelmezo.kphone.manager;

class ChannelChangedTask implements Runnable {
	final PlaybackState owner;
	
	ChannelChangedTask(PlaybackState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Posted only when listeners exist; reports the channel current at run time.
		for (int i = 0, size = owner.listeners.size(); i < size; i++) {
			StateListener listener;
			listener = (StateListener) owner.listeners.get(i);
			listener.onChannelChanged(owner.channel);
		}
	}
}
