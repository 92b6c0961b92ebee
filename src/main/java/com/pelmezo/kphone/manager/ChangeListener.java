/*
 * Parameterless change callback, fired by NowPlayingManager and implemented by FavoriteManager.
 */
package com.pelmezo.kphone.manager;

public interface ChangeListener{
	void onChanged();
}
