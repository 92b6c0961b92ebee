package com.pelmezo.kphone.manager;

import com.pelmezo.kphone.connection.ConnectionListener;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.StandbyMediasRequest;

/**
 * Resets client state on disconnect and reloads standby list and daochang flag on connect.
 */
class SessionListener implements ConnectionListener {
	final StartupManager owner;
	
	SessionListener(StartupManager owner) {
		this.owner = owner;
	}

	@Override
	public void onDisconnected() {
		// Now-playing list is cleared first, then playback values go back to zero.
		NowPlayingManager.getInstance(owner.app).clear();

		PlaybackState.getInstance(owner.app).reset();
	}

	@Override
	public void onConnected(String sessionKey) {
		SocketRequestManager requestManager = SocketRequestManager.getInstance(owner.app);

		NowPlayingManager sm = NowPlayingManager.getInstance(owner.app);
		StandbyMediasRequest req = new StandbyMediasRequest(sm, sessionKey);

		// Blocks until the standby list request finishes, so the daochang query below follows it.
		requestManager.sendBlocking(req, new SlowRetryPolicy());

		// Also blocking; both calls run on the thread that delivers onConnected.
		PlaybackState.getInstance(owner.app).refreshDaochangShown();
	}
	
}
