/*
 * Main-thread runnable calling onChanged on each non-null ChangeListener registered with the
 * owning NowPlayingManager.
 */
package com.pelmezo.kphone.manager;

class ListenersNotifyTask implements Runnable {
	
	final NowPlayingManager owner;

	ListenersNotifyTask(NowPlayingManager owner) {
		this.owner = owner;
	}
	
	public void run() {
		for(int i = 0, size = owner.listeners.size(); i < size; i ++){
			ChangeListener listener = owner.listeners.get(i);
			if(listener != null){
				listener.onChanged();
			}			
		}
	}
}
