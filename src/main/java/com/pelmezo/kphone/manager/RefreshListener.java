/*
 * Refresh callback, called by FavoriteManager after each list change and implemented by
 * NowPlayingManager.
 */
package com.pelmezo.kphone.manager;

public interface RefreshListener{
	void refresh();
}
