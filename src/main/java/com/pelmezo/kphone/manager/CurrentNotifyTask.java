/*
 * Main-thread runnable passing the owner's currentMedia, read when it runs, to currentListener.
 */
package com.pelmezo.kphone.manager;

class CurrentNotifyTask implements Runnable {
	final NowPlayingManager owner;

	CurrentNotifyTask(NowPlayingManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.currentListener.onCurrentChanged(owner.currentMedia);
	}
}
