/*
 * Main-thread runnable handing a fixed count to the owner's countListener.
 */
package com.pelmezo.kphone.manager;

class CountNotifyTask implements Runnable {
	
	final NowPlayingManager owner;
	final int count;
	
	CountNotifyTask(NowPlayingManager owner, int count) {
		this.owner = owner;
		this.count = count;
	}

	public void run() {
		owner.countListener.onCountChanged(count);
	}
}
